/*
 * Binder handed to clients that bind DeviceDataService; getService returns the same instance given
 * at construction.
 */
package com.norbetro.dingding.service;

import android.os.Binder;

public class DeviceDataBinder extends Binder {
	final DeviceDataService service;
	
	public DeviceDataBinder(final DeviceDataService deviceservice)
	{
		super();
		this.service = deviceservice;
	}

	public DeviceDataService getService() {
		return service;
	}

}
