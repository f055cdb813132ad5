/*
 * Broadcast receiver for MainControlActivity that dispatches on the intent action. An invalid
 * login shows a hint, stops push and removes the Bluetooth key. A network change may show the
 * network hint. Any other action is treated as a device data change, and it calls back into the
 * activity's dialog, handler and list refresh.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

/**
 * Broadcasts of MainControlActivity: a lost login shows the relogin dialog, a net change while
 * HTTP is busy shows the network hint, and device data changes rebuild the pages.
 */
class DeviceDataReceiver extends BroadcastReceiver {
	final MainControlActivity activity;

	DeviceDataReceiver(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals("com.norbetro.dingding.broadcast.login.invalid", action)) {
			// The code 4007 picks the expired-login text. Any other code picks the occupied-login
			// text, including the default 0 used when the extra is missing.
			int code = intent.getIntExtra("error_code", 0);
			DialogUtil.showHintDialog(activity, activity.getString(code == 4007 ?
					R.string.login_expire_hint : R.string.login_occupied_hint));
			PushUtils.stopPush(activity);
			BleManager bleManager = BleManager.getInstance(activity.getApplicationContext());
			// getInstance may return null here, and in that case the key removal is skipped.
			if (bleManager != null) {
				bleManager.removeBleKey(null);
			}
		} else if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.netchange", action)) {
			if (!HttpUtils.isIdle()) {
				// Message 2 asks the activity's handler for the network hint. Nothing is sent
				// while HTTP is idle.
				activity.mainHandler.sendEmptyMessage(2);
			}
		} else {
			// A missing or empty device_id falls back to the activity's static expectDeviceId.
			String expectDevice = intent.getStringExtra("device_id");
			activity.updateDeviceListAndView(TextUtils.isEmpty(expectDevice)
					? MainControlActivity.expectDeviceId : expectDevice);
		}
	}
}
