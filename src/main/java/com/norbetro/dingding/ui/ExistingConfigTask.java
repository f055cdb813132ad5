/*
 * Worker task that runs the blocking config request of DeviceInitialActivity and passes the
 * boolean result to onConfigResult on the same thread.
 */
package com.norbetro.dingding.ui;

class ExistingConfigTask implements Runnable {
	final DeviceInitialActivity activity;

	ExistingConfigTask(DeviceInitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean configResult = activity.configDeviceRequest();
		activity.onConfigResult(configResult);
	}
}
