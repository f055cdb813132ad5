/*
 * Click handler on the old locker view that opens a detail screen chosen by the static deviceType.
 * Offline or locked opens LockerDetailActivity, busy opens CenterDetailActivity, and online opens
 * SensorDetailActivity. Each receives the activity's deviceUuid as "uuid" and jump_from 1, and
 * slides in from the right. Any other deviceType does nothing.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;

class OpenDeviceDetailListener implements View.OnClickListener {
	final LockerViewActivityOld activity;

	OpenDeviceDetailListener(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// The branches test distinct constants, so at most one screen opens per click; the value
		// read is the shared static field, not a per-view one.
		if(LockerViewActivityOld.deviceType ==  AppConstants.STATUS_OFFLINE || LockerViewActivityOld.deviceType ==  AppConstants.STATUS_LOCKED ){
			Intent intent = new Intent(activity,
					LockerDetailActivity.class);
			intent.putExtra("uuid", activity.deviceUuid);
			intent.putExtra("jump_from", 1);
			activity.startActivity(intent);			
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);	
		}
		else if(LockerViewActivityOld.deviceType == AppConstants.STATUS_BUSY){
			Intent intent = new Intent(activity,
					CenterDetailActivity.class);
			intent.putExtra("uuid", activity.deviceUuid);
			intent.putExtra("jump_from", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);		
		}
		else if(LockerViewActivityOld.deviceType ==  AppConstants.STATUS_ONLINE){
			Intent intent = new Intent(activity,
					SensorDetailActivity.class);
			intent.putExtra("uuid", activity.deviceUuid);
			intent.putExtra("jump_from", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);		
		}
		
	}
}
