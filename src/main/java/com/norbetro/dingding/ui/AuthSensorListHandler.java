/*
 * Handler for AuthSensorListActivity. Message 1 refreshes the user list, then passes allUsers to
 * DeviceManager for this device and saves them. DeleteAuthUserTask sends message 1 after a
 * successful removal.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.DeviceManager;

class AuthSensorListHandler extends Handler {
	final AuthSensorListActivity activity;

	AuthSensorListHandler(
			AuthSensorListActivity paramAuthSensorListActivity) {
		this.activity = paramAuthSensorListActivity;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		case 1:
			activity.userAdapter.notifyDataSetChanged();
			DeviceManager.getInstance(activity).updateSensorUsers(
					activity.deviceId, activity.allUsers);
			DeviceManager.getInstance(activity).saveSensorUsers(activity.deviceId);

		}
	}
}
