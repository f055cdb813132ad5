/*
 * Delete-icon handler that AuthSensorListAdapter creates for each row. It keeps that row's
 * position and passes it to the activity's deleteUser when clicked.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AuthSensorDeleteClickListener implements View.OnClickListener
{
  final AuthSensorListActivity activity;
  private int position;

  public AuthSensorDeleteClickListener(AuthSensorListActivity paramAuthSensorListActivity, int paramInt)
  {
    this.activity = paramAuthSensorListActivity;
    this.position = paramInt;
  }

  public void onClick(View paramView)
  {
    activity.deleteUser(this.position);
  }
}
