/*
 * Click handler that opens the sensor detail screen for the shown device, passing its uuid and a
 * jump_from of 1, with a right-to-left slide.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class SensorDetailClickListener implements View.OnClickListener {
	final DeviceViewActivity activity;

	SensorDetailClickListener(DeviceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SensorDetailActivity.class);
		intent.putExtra("uuid", activity.deviceUuid);
		intent.putExtra("jump_from", 1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
