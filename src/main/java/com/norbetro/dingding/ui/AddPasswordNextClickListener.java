/*
 * Handles the Next button of AddPasswordActivity once checkPasswordLength passes. With jumpFrom 1
 * the screen simply closes. Otherwise the password, validity window, name, notify flag and period
 * setting are packed into an Intent for GeneratePwdActivity.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

/**
 * Next button: proceeds only when checkPasswordLength returns true.
 */
class AddPasswordNextClickListener implements View.OnClickListener
{
  final AddPasswordActivity activity;

  AddPasswordNextClickListener(AddPasswordActivity paramAddPasswordActivity)
  {
    this.activity = paramAddPasswordActivity;
  }

  public void onClick(View paramView)
  {
    if (activity.checkPasswordLength())
    {
      // jumpFrom 1 goes back to the previous screen and does not open the generator.
      if (activity.jumpFrom == 1)
      {
        activity.finishWithSlideOut();
      }
      else
      {
        Intent localIntent = new Intent(activity, GeneratePwdActivity.class);
        localIntent.putExtra("uuid", activity.uuid);
        localIntent.putExtra("new_password", activity.newPwdEdit.getText().toString());
        // PermissionBegin and PermissionEnd carry startTime and stopTime, which
        // AddPasswordPermissionCallback updates whenever a new range is picked.
        localIntent.putExtra("PermissionBegin", activity.startTime);
        localIntent.putExtra("PermissionEnd", activity.stopTime);
        localIntent.putExtra("jump_from", activity.jumpFrom);
        localIntent.putExtra("pwd_notify", activity.pwdVisible);
        // the name given first (EditPasswordNameActivity) goes on to the naming step
        localIntent.putExtra("pwd_name", activity.pwdName);
        // PermissionStatus is 2 when a validity period is enabled and 1 when it is not. The same
        // flag is also sent as the boolean extra persinstent.
        if (activity.periodEnabled)
          localIntent.putExtra("PermissionStatus", 2);
        else
          localIntent.putExtra("PermissionStatus", 1);
        localIntent.putExtra("persinstent", activity.periodEnabled);
        activity.startActivity(localIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      }
    }
  }
}
