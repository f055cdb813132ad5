/*
 * Bind callback for DeviceDataService. On connect it unwraps the binder and stores the service in
 * MainControlActivity, then sets the bound flag. On disconnect it clears only the flag.
 */
package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

/**
 * Stores the bound DeviceDataService in MainControlActivity and tracks binding.
 */
class DataServiceConnection implements ServiceConnection {
	final MainControlActivity activity;

	DataServiceConnection(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast requires the service's onBind to return a DeviceDataBinder.
		activity.dataService = ((DeviceDataBinder) binder).getService();
		activity.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// dataService keeps its last value here, so callers must check serviceBound before using
		// it.
		activity.serviceBound = false;
	}
}
