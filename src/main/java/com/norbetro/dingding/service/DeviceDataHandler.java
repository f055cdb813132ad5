/*
 * Dispatches service messages: 1 calls the event notifier's checkHome and 2 starts the shake
 * detector, each skipped while that member is null.
 */
package com.norbetro.dingding.service;

import android.os.Handler;
import android.os.Message;

class DeviceDataHandler extends Handler {
	final DeviceDataService service;
	
	DeviceDataHandler(final DeviceDataService deviceservice)
	{
		// The no-argument Handler constructor binds to the Looper of the thread that creates it.
		super();
		this.service = deviceservice;
	}

	@Override
	public void handleMessage (Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what) {
			case 1: { // update count
				if (service.eventNotifier != null)
					service.eventNotifier.checkHome();
			}
				break;
			case 2: { // detect device shake
				if (service.shakeDetector != null)
					service.shakeDetector.start();
			}
			default:
				break;
		}
	}

}
