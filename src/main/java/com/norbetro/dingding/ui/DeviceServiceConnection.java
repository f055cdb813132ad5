/*
 * Binds the device data service to the device view: on connect it stores the service, marks it
 * bound and at once tries to open the door.
 */
package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

class DeviceServiceConnection implements ServiceConnection {
	final DeviceViewActivity activity;

	DeviceServiceConnection(DeviceViewActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {
		DeviceDataBinder deviceBinder = (DeviceDataBinder) service;
		activity.dataService = deviceBinder.getService();
		activity.serviceBound = true;
		// This runs on every connect, including a reconnect after a disconnect.
		activity.dataService.tryOpenDoor();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		// Only the flag is cleared, and dataService still holds the old reference afterwards.
		activity.serviceBound = false;
	}
}
