/*
 * When run, hides the soft keyboard attached to the activity's password name field, using the
 * application context.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class EditPasswordNameHideKeyboardRunnable implements Runnable {
    final EditPasswordNameActivity activity;

    EditPasswordNameHideKeyboardRunnable(EditPasswordNameActivity editPasswordNameActivity) {
        this.activity = editPasswordNameActivity;
    }

    @Override
    public void run() {
        DialogUtil.hideKeyboard(this.activity.getApplicationContext(), this.activity.pwdEditText);
    }
}
