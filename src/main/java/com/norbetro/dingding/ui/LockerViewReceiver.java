/*
 * Broadcast receiver for LockerViewActivity that handles three actions and ignores all others. An
 * invalid-login broadcast shows a hint chosen by error_code, stops push and removes BLE keys
 * through the BleManager singleton. A badge-update broadcast only logs, and a data-changed
 * broadcast reloads the device view.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.PushUtils;

class LockerViewReceiver extends BroadcastReceiver {
	final LockerViewActivity activity;

	LockerViewReceiver(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.debug("LockerViewActivity", "onReceive, action=" + action + " expectDevice=" + intent.getStringExtra("device_id"));
		if (TextUtils.equals("com.norbetro.dingding.broadcast.login.invalid", action)) {
			int code = intent.getIntExtra("error_code", 0);
			Context appContext = activity.getApplicationContext();
			// 4007 selects login_expire_hint; anything else, including the default 0, selects
			// login_occupied_hint.
			DialogUtil.showHintDialog(activity, activity.getString(code == 4007 ?
					R.string.login_expire_hint : R.string.login_occupied_hint));

			PushUtils.stopPush(activity);
			BleManager bleManager = BleManager.getInstance(appContext);
			// Keys are removed only when getInstance returned a manager.
			if (null != bleManager) {
				bleManager.removeBleKey(null);
			}
		} else if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview", action)) {
			DebugLog.info("tjc", "update badgeview");

		} else if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.devdatachanged", action)) {
			// 通知更新device
			DebugLog.debug("LockerViewActivity", "收到更新信息");
			// A data change reloads the device view.
			activity.reloadDeviceView();
		}
	}
}
