/*
 * Broadcast receiver for LockerViewActivityOld that dispatches on the action. An invalid-login
 * broadcast shows an expiry or occupied hint, stops push and removes BLE keys. A data-changed
 * broadcast refreshes the device. Any other action may replace the shared static deviceId, then
 * refreshes or shows the device according to the static deviceType.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

class LockerViewOldReceiver extends BroadcastReceiver {
	final LockerViewActivityOld activity;

	LockerViewOldReceiver(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String expectDevice = intent.getStringExtra("device_id");
		DebugLog.debug(LockerViewActivityOld.TAG, "onReceive, action=" + action + " expectDevice=" + expectDevice);
		if (TextUtils.equals("com.norbetro.dingding.broadcast.login.invalid", action)) {
			int code = intent.getIntExtra("error_code", 0);
			Context appContext = activity.getApplicationContext();
			// 4007 picks the expiry text; any other code, including the default 0 when the extra
			// is missing, picks the occupied text.
			DialogUtil.showHintDialog(activity, activity.getString(code == 4007 ?
					R.string.login_expire_hint : R.string.login_occupied_hint));

			PushUtils.stopPush(activity);
			BleManager bleManager = BleManager.getInstance(appContext);
			if (null != bleManager) {
				bleManager.removeBleKey(null);
			}
		} else if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview", action)) {
			DebugLog.info("tjc", "update badgeview");

		} else if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.devdatachanged", action)) {
			activity.refreshDevice();
		} else {

			// An empty or missing device_id keeps the current static deviceId.
			if (!TextUtils.isEmpty(expectDevice)) {
				LockerViewActivityOld.deviceId = expectDevice;
			}

			// A net change while HttpUtils is not idle posts message 2 to show the network hint
			// instead of refreshing.
			if (TextUtils.equals(action,
					"com.norbetro.dingding.broadcast.devdataservice.netchange") && !HttpUtils.isIdle()) {
				Message message = new Message();
				message.what = 2;
				activity.messageHandler.sendMessage(message);

			} else if (LockerViewActivityOld.deviceType == AppConstants.STATUS_OFFLINE
					|| LockerViewActivityOld.deviceType == AppConstants.STATUS_BUSY) {
				DebugLog.error(LockerViewActivityOld.TAG,
						"update....device");
				activity.refreshDevice();
			}

			// This runs regardless of the branch above; an online device is shown for
			// expectDevice, which may be null.
			if (LockerViewActivityOld.deviceType == AppConstants.STATUS_ONLINE) {
				activity.showDevice(expectDevice);
			}
		}
	}
}
