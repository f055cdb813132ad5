/*
 * Handles a tap in the add-device type list: it stores the chosen DeviceType on the activity and
 * opens the next screen chosen by typeCode, with extras that screen reads. A code other than the
 * three handled opens nothing.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceType;

class AddDeviceItemClickListener implements AdapterView.OnItemClickListener {
	AddDeviceItemClickListener(AddDeviceEntryActivity addDeviceListActivity) {
		activity = addDeviceListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes activity.deviceTypes directly, the same list DeviceTypeAdapter
		// draws, so rows and entries line up.
		activity.deviceType = (DeviceType) activity.deviceTypes.get(position);
		Intent intent;
		// Comparing from the literal means a null typeCode matches no branch instead of throwing.
		if ("102".equals(activity.deviceType.typeCode)) {
			intent = new Intent();
			intent.putExtra("jump_from", 1);
			intent.putExtra("last_activity", "AddDeviceEntryActivity");
			intent.setClass(activity.getApplicationContext(),
					CameraActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if ("103".equals(activity.deviceType.typeCode)) {
			// 传感器类型
			intent = new Intent(activity, WaitPressLongActivity.class);
			// WaitPressLongActivity reads these: reconfig_device and sensor_reg pick its title,
			// and jump_from 2 makes its exit finish without reopening the main list.
			intent.putExtra("reconfig_device", true);
			intent.putExtra("sensor_reg", true);
			intent.putExtra("jump_from", 2);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if ("101".equals(activity.deviceType.typeCode)) {
			intent = new Intent(activity.getApplicationContext(),
					AddDeviceGuideActivity.class);
			Bundle bundle = new Bundle();
			// The whole DeviceType travels as a Serializable extra.
			bundle.putSerializable("device_type", activity.deviceType);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);

		}
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	final AddDeviceEntryActivity activity;
}
