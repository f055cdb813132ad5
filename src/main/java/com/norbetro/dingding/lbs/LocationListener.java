/*
 * Receives location fixes for LbsManager and releases the tasks queued while waiting for them.
 */
package com.norbetro.dingding.lbs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norbetro.logging.DebugLog;

import java.util.Iterator;

class LocationListener implements BDLocationListener {
	final LbsManager owner;
	LocationListener(LbsManager paramLbsManager) {
		this.owner = paramLbsManager;
	}
	public void onReceiveLocation(BDLocation paramBDLocation) {

		DebugLog.warn("LbsManager", "location return");


		// Coordinates and radius are stored before any task starts, so checkHomeFlag and
		// isDeviceAtHome read this fix. Each task gets its own thread, then the queue is cleared
		// and the client is stopped until the next request. A null fix leaves the queue waiting
		// for the next one.
		if (paramBDLocation != null) {
			this.owner.setLatitude(paramBDLocation.getLatitude());

			this.owner.setLongitude(paramBDLocation.getLongitude());

			this.owner.setRadius(paramBDLocation.getRadius());

			Iterator localIterator = this.owner.pendingTasks.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					this.owner.clearPendingTasks();
					this.owner.locationClient.stop();
					break;
				}
				Runnable localRunnable = (Runnable) localIterator.next();
				synchronized (this.owner.pendingTasks) {
					Thread localThread = new Thread(localRunnable);
					localThread.start();
				}
			}
		}else {
			DebugLog.warn("LbsManager", "location return is null");
		}
		
	}
}
