package com.norbetro.dingding.ui;

class DeviceInitialConfigRunnable implements Runnable {
	final DeviceInitialActivity activity;

	DeviceInitialConfigRunnable(DeviceInitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean configResult = activity.configDeviceRequest();
		if (configResult) {
			configResult = activity.isTopActivityOwnPackage();
		}
		activity.onConfigResult(configResult);
	}
}
