/*
 * Runs on the Looper it is given and turns a message whose what is 1 into a call to the service's
 * startScan, ignoring every other message.
 */
package com.norbetro.dingding.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norbetro.logging.DebugLog;

class BleScanHandler extends Handler {
	final BleTouchService service;
	public BleScanHandler (final BleTouchService bletouchservice,Looper looper)
	{
		// The Looper passed in decides which thread startScan runs on.
		super(looper);
		service = bletouchservice;
	}

	@Override
	public void handleMessage (Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what) {
			case 1: // scan request
				DebugLog.debug("BleTouchService", "receive MSG_SCAN_BLE ");
				service.startScan();
				break;
			default:
				break;
		}
	}
}
