/*
 * Handles messages for MainControlActivity. What 1 asks DeviceDataService to reconnect and then
 * calls scheduleRetry, which keeps the retry loop going while that method keeps sending 1. What 2
 * defers to showNetworkHint. Unknown codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.service.DeviceDataService;

/**
 * Handler of MainControlActivity: 1 retries the connection (sent by scheduleRetry while offline),
 * 2 shows the network hint (sent by DeviceDataReceiver on a net change while HTTP is busy).
 */
class MainHandler extends Handler {
	final MainControlActivity activity;

	MainHandler(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			// Asks DeviceDataService to connect again, then checks once more after 2 s.
			Intent intent = new Intent("ding.action.CONNECTIVITY_CHANGE");
			// Set explicitly on DeviceDataService, so only that service receives the connectivity
			// action.
			intent.setClass(activity.getApplicationContext(), DeviceDataService.class);
			activity.getApplicationContext().startService(intent);
			activity.scheduleRetry();
			break;
		}
		case 2:
			activity.showNetworkHint();
			break;
		default:
			break;
		}
	}
}
