/*
 * Runs the two-step device setup. It configures, asks to confirm registration only if configuring
 * succeeded, and reports the combined result once.
 */
package com.norbetro.dingding.ui;

class NewConfigTask implements Runnable {
	final DeviceInitialActivity activity;

	NewConfigTask(DeviceInitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean configResult = activity.configDeviceRequest();
		if (configResult) {
			configResult = activity.confirmRegisterRequest();
		}
		activity.onConfigResult(configResult);
	}
}
