/*
 * Runnable that calls DialogUtil.showKeyboard for AddPasswordActivity's newPwdEdit field, using
 * the application context.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class AddPasswordHideKeyboardTask implements Runnable
{
  final AddPasswordActivity activity;

  AddPasswordHideKeyboardTask(AddPasswordActivity paramAddPasswordActivity)
  {
    this.activity = paramAddPasswordActivity;
  }

  public void run()
  {
    DialogUtil.showKeyboard(activity.getApplicationContext(), activity.newPwdEdit);
  }
}
