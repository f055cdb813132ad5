/*
 * Row click handler for the center list. The last row, the add row from ChooseCenterAdapter, opens
 * AddDeviceGuideActivity with the center type. Any other row opens it with the lock type, the
 * tapped center's uuid as center_id and the activity's deviceId.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;

class ChooseCenterItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseCenterActivity activity;

	ChooseCenterItemClickListener(ChooseCenterActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The count includes the add row; for example, with 3 centers, position 3 adds a center
		// and positions 0 to 2 index centerList.
		if (arg2 == arg0.getCount() - 1) {// add center
			Intent intent = new Intent(activity.getApplicationContext(),
					AddDeviceGuideActivity.class);
			Bundle myBundle = new Bundle();
			myBundle.putSerializable("device_type", DeviceInfoManager.getInstance(
					activity.getApplicationContext()).getCenterType());
			intent.putExtras(myBundle);
			activity.startActivity(intent);
			// The chooser stays open under the guide, since it is not finished here.
			activity.startWithSlideIn();
			
		} else {
			GatewayDeviceInfo gdi = activity.centerList.get(arg2);

			Intent intent = new Intent(activity.getApplicationContext(),
					AddDeviceGuideActivity.class);
			Bundle myBundle = new Bundle();
			myBundle.putSerializable("device_type", DeviceInfoManager.getInstance(
					activity.getApplicationContext()).getLockType());
			intent.putExtras(myBundle);
			intent.putExtra("center_id", gdi.getUuid());
			intent.putExtra("device_id", activity.deviceId);
			activity.startActivity(intent);
			activity.startWithSlideIn();
		}
	}

}
