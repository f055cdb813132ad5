/*
 * Runnable that shows a non-cancelable dialog on the add-device guide screen naming the
 * subdevice's model, with retry and cancel buttons. Retry goes through NoCenterRetryListener and
 * registers the device again.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class NoCenterHintRunnable implements Runnable {
	NoCenterHintRunnable(AddDeviceGuideActivity activity, String deviceId) {
		this.activity = activity;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		// deviceId must name a subdevice that DeviceInfoManager holds, because getDeviceModel is
		// called on the lookup's result.
		builder.setMessage(
				activity.getString(
						R.string.hint_no_center_connect,
						DeviceInfoManager.getInstance(
								activity.getApplicationContext())
								.getSubDevice(deviceId).getDeviceModel()))
				.setCancelable(false)
				.setPositiveButton(R.string.retry,
						new NoCenterRetryListener(this, deviceId))
				.setNegativeButton(R.string.cancel,
						new NoCenterCancelListener(this));
		builder.create().show();
	}

	final AddDeviceGuideActivity activity;
	private final String deviceId;
}
