/*
 * Item click handler on the device list. Only a locker with role 1 opens ChooseAuthUserActivity
 * for that locker's uuid; any other role gets a no-permission toast.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.R;

class DeviceListAuthItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceListActivity activity;

	DeviceListAuthItemClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (activity.lockerList.get(position).getRole() == 1) {
			Intent intent = new Intent();
			intent.setClass(activity.getApplicationContext(),
					ChooseAuthUserActivity.class);
			// position indexes lockerList directly, so that list must match the rows the list view
			// shows.
			intent.putExtra("uuid", activity.lockerList.get(position).getUuid());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			activity.showToast(R.string.toast_no_permission);
		}
	}
}
