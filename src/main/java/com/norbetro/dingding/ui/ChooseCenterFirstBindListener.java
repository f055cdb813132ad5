/*
 * Dialog button handler that closes the dialog and opens AddDeviceGuideActivity for the center
 * device type. The intent sets first_bind_center and carries the activity's deviceId, and the
 * screen slides in.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norbetro.dingding.device.DeviceInfoManager;

class ChooseCenterFirstBindListener implements android.content.DialogInterface.OnClickListener {

	final ChooseCenterActivity activity;

	ChooseCenterFirstBindListener(ChooseCenterActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		Intent intent = new Intent(activity.getApplicationContext(),
				AddDeviceGuideActivity.class);
		Bundle myBundle = new Bundle();
		// device_type goes into a Bundle as a Serializable, so the receiving screen reads it from
		// the extras under that key.
		myBundle.putSerializable("device_type", DeviceInfoManager
				.getInstance(activity.getApplicationContext()).getCenterType());
		intent.putExtras(myBundle);
		intent.putExtra("first_bind_center", true);
		intent.putExtra("device_id", activity.deviceId);
		activity.startActivity(intent);
		activity.startWithSlideIn();
		
	}

}
