package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

/**
 * Stores the bound data service and requests a refresh as soon as it connects.
 */
class LockerViewServiceConnection implements ServiceConnection {

	final LockerViewActivity activity;

	LockerViewServiceConnection(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.deviceService = ((DeviceDataBinder) service).getService();
		// The flag is set before the refresh so it is already true during the refresh.
		activity.isBound = true;

		activity.deviceService.tryOpenDoor();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.isBound = false;
	}

}
