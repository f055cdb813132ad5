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
		activity.deviceDataService = ((DeviceDataBinder) service).getService();
		// The flag is set before refreshData so it is already true during the refresh.
		activity.isBound = true;

		activity.deviceDataService.refreshData();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.isBound = false;
	}

}
