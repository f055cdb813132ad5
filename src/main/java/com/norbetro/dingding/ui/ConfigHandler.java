/*
 * Main-thread handler for the config progress messages of NetConfigActivity. It only writes debug
 * logs and ignores the message payload.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.logging.DebugLog;

/**
 * Receives the start (1) and stop (2) of a network config run from NetConfigActivity and logs
 * them.
 */
class ConfigHandler extends Handler {
	ConfigHandler(NetConfigActivity netConfigActivity) {
		activity = netConfigActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Any other what value falls through to default and is dropped without a log.
		switch (msg.what) {
		case 1:
			DebugLog.debug("NetConfigActivity", "net config started");
			break;
		case 2:
			DebugLog.debug("NetConfigActivity", "net config stopped");
			break;
		default:
			break;
		}
	}

	final NetConfigActivity activity;

}
