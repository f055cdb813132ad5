/*
 * Next-step click handler on the add-device guide screen, branching on the chosen device's
 * typeCode.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norbetro.dingding.R;

class GuideNextClickListener implements View.OnClickListener {
	GuideNextClickListener(AddDeviceGuideActivity addDeviceGuideActivity) {
		activity = addDeviceGuideActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// TextUtils.equals is null-safe, so a null typeCode matches neither branch and the click
		// does nothing.
		if (TextUtils.equals(activity.deviceType.typeCode, "101")) {
			intent.putExtra("jump_from", 2);
			intent.setClass(activity, CameraActivity.class);
			// CameraActivity receives the activity's firstBindCenter flag and deviceId, and this
			// guide screen is finished so back does not return to it.
			intent.putExtra("first_bind_center", activity.firstBindCenter);
			intent.putExtra("device_id", activity.deviceId);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (TextUtils.equals(activity.deviceType.typeCode, "102")) {
			intent.putExtra("jump_from", 1);

			if (activity.centerId != null) {
				// 注册选中的设备
				activity.registerSubdevice(activity.centerId);
			}
		}
	}

	final AddDeviceGuideActivity activity;
}
