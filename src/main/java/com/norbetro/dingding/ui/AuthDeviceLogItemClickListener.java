/*
 * Item-click listener for AuthDeviceListActivity that only writes the clicked position to the
 * debug log and does nothing else.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norbetro.logging.DebugLog;

class AuthDeviceLogItemClickListener implements
		AdapterView.OnItemClickListener {
	final AuthDeviceListActivity activity;

	AuthDeviceLogItemClickListener(
			AuthDeviceListActivity paramAuthDeviceListActivity) {
		this.activity = paramAuthDeviceListActivity;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int position, long paramLong) {
		DebugLog.debug("AuthDeviceListActivity", "onItemClick position="
				+ position);
	}
}
