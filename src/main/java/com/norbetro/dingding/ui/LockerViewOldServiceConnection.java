/*
 * Binds LockerViewActivityOld to the device data service. On connect it takes the service from the
 * DeviceDataBinder, sets serviceBound and calls tryOpenDoor at once. On disconnect it only clears
 * serviceBound and leaves the service reference in place.
 */
package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

class LockerViewOldServiceConnection implements ServiceConnection {

	final LockerViewActivityOld activity;

	LockerViewOldServiceConnection(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.deviceDataService = ((DeviceDataBinder) service).getService();
		activity.serviceBound = true;
		activity.deviceDataService.tryOpenDoor();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}

}
