/*
 * Broadcast receiver for the device view. A login-invalid broadcast shows a hint, stops push and
 * removes the BLE keys, then returns. A badge-update broadcast only logs. Every other action may
 * switch the shown device from the device_id extra and may post a network message, then reloads
 * the device and refreshes the UI.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

class DeviceViewReceiver extends BroadcastReceiver {
	final DeviceViewActivity activity;

	DeviceViewReceiver(DeviceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String expectDevice = intent.getStringExtra("device_id");
		DebugLog.debug("DeviceViewActivity", "onReceive, action=" + action + " expectDevice=" + expectDevice);
		if (TextUtils.equals("com.norbetro.dingding.broadcast.login.invalid", action)) {
			// Code 4007 picks the expire hint. Any other code, including a missing extra read as
			// 0, picks the occupied hint.
			int errno = intent.getIntExtra("error_code", 0);
			String msg = activity.getString((errno == 4007) ? R.string.login_expire_hint : R.string.login_occupied_hint);
			DialogUtil.showMessage(activity, msg);
			PushUtils.stopPush(activity);
			BleManager appManager = BleManager.getInstance(activity.getApplicationContext());
			if (appManager != null) {
				appManager.removeBleKey(null);
			}
			return;
		}
		if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview", action)) {
			DebugLog.info("dev", "update badgeview");
			return ;
		}
		// deviceId is static. An empty or absent device_id keeps the previous device, and a
		// present one changes it for every instance.
		if (!TextUtils.isEmpty(expectDevice)) {
			DeviceViewActivity.deviceId = expectDevice;
		}
		if (TextUtils.equals(action, "com.norbetro.dingding.broadcast.devdataservice.netchange")) {
			// Message 2 goes to uiHandler only when HttpUtils reports it is not idle.
			if (!HttpUtils.isIdle()) {
				Message message = new Message();
				message.what = 2;
				activity.uiHandler.sendMessage(message);
			}
		}
		// The device is reloaded before updateUi so the refresh reflects any new deviceId.
		activity.loadDevice();
		activity.updateUi();
	}
}
