package com.norbetro.dingding.ui;

class DeviceInitialCheckRunnable implements Runnable {
	final DeviceInitialActivity activity;

	DeviceInitialCheckRunnable(DeviceInitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean configResult = activity.configDeviceRequest();
		activity.onConfigResult(configResult);
	}
}
