/*
 * Runs after a location fix for one device id. If LbsManager judges the phone to be at that
 * device's home, it reruns the full checkHomeFlag over all devices and records a statistics event.
 * Otherwise it asks DeviceDataService to show the event notification.
 */
package com.norbetro.dingding.lbs;

import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.logging.DebugLog;

class DeviceCheckTask implements Runnable {

	private String deviceId;
	final LbsManager owner;

	public DeviceCheckTask(LbsManager paramLbsManager, String deviceId) {
		this.owner = paramLbsManager;
		this.deviceId = deviceId;
	}

	public void run() {
		if (true == this.owner.isDeviceAtHome(deviceId)) {
			DebugLog.debug("LbsManager", "checkAtHomeForDevice true");
			this.owner.checkHomeFlag();
			StatService.onEvent(this.owner.appContext, "push_arrive",
					"broken_in_filter");
		} else {
			DebugLog.debug("LbsManager", "checkAtHomeForDevice false");
			Intent localIntent = new Intent(
					"ding.action.SHOW_EVENT_NOTIFY_AFTER_CHECK");
			localIntent.setClass(this.owner.appContext,
					DeviceDataService.class);
			this.owner.appContext.startService(localIntent);
		}
	}
}
