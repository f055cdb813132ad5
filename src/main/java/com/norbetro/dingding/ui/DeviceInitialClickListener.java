/*
 * Click handler that closes the initial setup screen through the activity's slide-out finish.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class DeviceInitialClickListener implements View.OnClickListener {
	final DeviceInitialActivity activity;

	DeviceInitialClickListener(DeviceInitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
