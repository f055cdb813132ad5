/*
 * Confirm button handler for initial device setup: it shows a loading prompt, then starts the
 * config task for either an existing or a new device.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class DeviceInitialConfirmListener implements View.OnClickListener {
	final DeviceInitialActivity activity;

	DeviceInitialConfirmListener(DeviceInitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showOnUiThread("", activity.getString(R.string.loading_config_device));
		// Only isExistingDevice chooses the path, and both paths start after the prompt is shown.
		if (activity.isExistingDevice) {
			activity.startExistingConfigTask();
		} else {
			activity.startNewConfigTask();
		}
	}
}
