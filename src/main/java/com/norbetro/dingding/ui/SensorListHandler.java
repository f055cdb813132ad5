/*
 * Runs on the looper of the thread that created it and reacts only to code 1, re-sorting the
 * activity's rows and refreshing its sensor adapter.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that, on message 1 (sent by GrantedDevicesLoader once the granted flags are set),
 * re-sorts the rows and redraws the device list.
 */
class SensorListHandler extends Handler {
	final AuthorSensorUserListActivity activity;

	SensorListHandler(AuthorSensorUserListActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Any other message code is ignored.
		default:
			return;
		case 1:
			this.activity.rows = this.activity.sortRows(this.activity.rows);
			this.activity.sensorAdapter.notifyDataSetChanged();
		}
	}
}
