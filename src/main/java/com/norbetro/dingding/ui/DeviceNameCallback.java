/*
 * Result callback for a device-name update made from AccountActivity. On errno 0 it saves the name
 * and sends message 0 to that activity's handler2; otherwise it shows the nickname failure
 * message.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;

class DeviceNameCallback implements ResponseCallback {
	DeviceNameCallback(AccountActivity activity2, String deviceName) {
		activity = activity2;
		this.deviceName = deviceName;
	}

	@Override
	public void onResult(int errno, String errMsg, Object result) {// 回调

		// Only errno 0 counts as success; errMsg and result are not read.
		if (errno == 0) {
			DebugLog.debug("AccountActivity", "set device name return=" + errno);
			// Saves the new nickname, which AccountActivityHandler then shows.
			AccountUtils.saveNickname(activity, deviceName);
			Message msg = new Message();
			msg.what = 0;
			activity.handler2.sendMessage(msg);
		} else {
			activity.showMessage(R.string.toast_setting_user_nickname_fail);
		}
	}

	final AccountActivity activity;
	private final String deviceName;
}
