/*
 * Click handler that opens LockerViewActivityOld and then finishes AuthDeviceListActivity, so the
 * list screen is dropped from the back stack rather than left underneath.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

class AuthDeviceLockerClickListener implements View.OnClickListener
{
  final AuthDeviceListActivity activity;

  AuthDeviceLockerClickListener(AuthDeviceListActivity paramAuthDeviceListActivity)
  {
    this.activity = paramAuthDeviceListActivity;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, LockerViewActivityOld.class);
    activity.startActivity(localIntent);
    activity.finish();
  }
}
