/*
 * Click handler that opens LockerViewActivityOld and closes the device list.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

class DeviceListLockerClickListener implements View.OnClickListener {
	final DeviceListActivity activity;

	DeviceListLockerClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LockerViewActivityOld.class);
		activity.startActivity(intent);
		// Finishing here takes the list off the back stack, so back does not return to it.
		activity.finish();
	}
}
