/*
 * Handler for AuthDeviceListActivity. Message 1 re-sorts deviceItems through sortByStatus and
 * refreshes both lockAdapter and centerAdapter. Other message codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

class AuthDeviceListHandler extends Handler {
	final AuthDeviceListActivity activity;

	AuthDeviceListHandler(AuthDeviceListActivity paramAuthDeviceListActivity) {
		this.activity = paramAuthDeviceListActivity;
	}

	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		default:
			return;
		case 1:
			// The sorted list replaces the field before the adapters are notified.
			this.activity.deviceItems = this.activity
					.sortByStatus(this.activity.deviceItems);
			this.activity.lockAdapter.notifyDataSetChanged();
			this.activity.centerAdapter.notifyDataSetChanged();
		}
	}
}
