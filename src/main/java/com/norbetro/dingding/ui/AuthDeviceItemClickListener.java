/*
 * Item-click handler for the device list. Only a device whose role is 1 opens
 * ChooseAuthUserActivity with that device's uuid. Any other role shows the no-permission toast
 * instead.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoBase;

class AuthDeviceItemClickListener implements
		AdapterView.OnItemClickListener {
	final AuthDeviceListActivity activity;

	AuthDeviceItemClickListener(
			AuthDeviceListActivity paramAuthDeviceListActivity) {
		this.activity = paramAuthDeviceListActivity;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int position, long paramLong) {
		DebugLog.debug("AuthDeviceListActivity", "onItemClick position="
				+ position);
		// The item is looked up by position in the activity's lockItems list, and a null entry
		// makes the click do nothing.
		AuthDeviceItem paramAdapterViewItem = (AuthDeviceItem) this.activity.lockItems
				.get(position);
		if (paramAdapterViewItem != null) {
			if (((DeviceInfoBase) paramAdapterViewItem.device).getRole() != 1) {
				this.activity.showMessage(R.string.toast_no_permission);
			} else {
				Intent intent = new Intent();
				// The Intent targets the class through the application context, but startActivity
				// is called on the activity so the transition override that follows applies to it.
				intent.setClass(activity.getApplicationContext(),
						ChooseAuthUserActivity.class);
				intent.putExtra("uuid",
						((DeviceInfoBase) paramAdapterViewItem.device)
								.getUuid());
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		}
	}
}
