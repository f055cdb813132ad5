/*
 * Click handler that closes the device info screen through the activity's own slide-out finish.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class DeviceInfoClickListener implements View.OnClickListener {
	final DeviceInfoActivity activity;

	DeviceInfoClickListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
