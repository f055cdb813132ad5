/*
 * Forwards a matching alarm broadcast to the service's eventHandler as message 1, the code that
 * BleScanHandler turns into startScan.
 */
package com.norbetro.dingding.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.logging.DebugLog;

class BleTouchAlarmReceiver extends BroadcastReceiver {
	final BleTouchService service;
	
	BleTouchAlarmReceiver(BleTouchService bletouchservice)
	{
		super();
		this.service = bletouchservice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionnstr = intent.getAction();
		
		DebugLog.debug("BleTouchService", "mBleOccupied" + service.initialized);
		// While initialized is true, every broadcast is dropped whatever its action.
		if (service.initialized)
			return;
		
		// endsWith lets any action carrying this suffix match, and a null action is skipped.
		if (actionnstr != null && actionnstr.endsWith("com.norbetro.dingding.broadcast.bletouchservice.alarmreceiver")) {
			if (service.eventHandler != null) {
				DebugLog.debug("BleTouchService", "AlarmBroadcastReceiver RTC Alarm");
				// 1 asks the service handler to start a BLE scan
				service.eventHandler.sendEmptyMessage(1);
			}
		}
	}
}
