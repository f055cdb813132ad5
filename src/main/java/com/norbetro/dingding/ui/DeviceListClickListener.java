/*
 * Click handler that closes the device list through the activity's slide-out finish.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class DeviceListClickListener implements View.OnClickListener {
	final DeviceListActivity activity;

	DeviceListClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
