/*
 * Switches AuthSensorListActivity between edit and normal mode based on its editMode flag.
 * AuthSensorListAdapter reads that flag to show or hide the delete icon on each row.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AuthSensorEditClickListener implements View.OnClickListener
{
  final AuthSensorListActivity activity;

  AuthSensorEditClickListener(AuthSensorListActivity paramAuthSensorListActivity)
  {
    this.activity = paramAuthSensorListActivity;
  }

  public void onClick(View paramView)
  {
    if (activity.editMode)
      activity.exitEditMode();
    else
      activity.enterEditMode();
  }
}
