/*
 * Forwards geofence enter and exit callbacks to LbsManager.checkHome, which queues a full home
 * check and requests a fresh location fix. The fence id is only logged, so both directions are
 * handled alike.
 */
package com.norbetro.dingding.lbs;

import com.baidu.location.GeofenceClient.OnGeofenceTriggerListener;
import com.norbetro.logging.DebugLog;

class GeofenceListener implements OnGeofenceTriggerListener {
	final LbsManager owner;

	GeofenceListener(LbsManager paramLbsManager) {
		this.owner = paramLbsManager;
	}

	public void onGeofenceExit(String paramString) {
		DebugLog.debug("LbsManager", "Exit Geofences fenceid=" + paramString);
		this.owner.checkHome();
	}

	public void onGeofenceTrigger(String paramString) {
		DebugLog.debug("LbsManager", "Enter Geofences fenceid=" + paramString);
		this.owner.checkHome();
	}
}
