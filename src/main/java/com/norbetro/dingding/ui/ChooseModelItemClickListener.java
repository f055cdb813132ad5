package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceType;

/**
 * Click handler that takes the tapped DeviceType from modelList and opens AddDeviceGuideActivity
 * with it under device_type, sliding the new screen in from the right. The model list is not
 * finished, so a back press returns to it.
 */
class ChooseModelItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseModelActivity activity;
	ChooseModelItemClickListener(ChooseModelActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		DeviceType model = activity.modelList.get(arg2);
		
		Intent intent = new Intent(activity.getApplicationContext(), AddDeviceGuideActivity.class);
		Bundle myBundle = new Bundle();
		// The type is passed as a Serializable in a Bundle; the receiver reads it under the same
		// key.
		myBundle.putSerializable("device_type", model);
		intent.putExtras(myBundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
