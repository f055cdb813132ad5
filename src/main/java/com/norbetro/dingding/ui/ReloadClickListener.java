/*
 * View click handler that hands the click to the activity's onExit, the same exit
 * UnbindDeviceCallback uses.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
	final DeviceDetailActivity activity;
	ReloadClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(View v) {
			activity.onExit();
		}
	}
