/*
 * Handles the server reply to an unbind request from DeviceDetailActivity. Success removes the
 * device from the DeviceInfoManager passed in and records an analytics event; other codes choose a
 * failure message. Every path dismisses the loading indicator. Except in the session case, it then
 * shows the message and leaves the screen.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;

class UnbindDeviceCallback implements ResponseCallback {
	final DeviceDetailActivity activity;
	private final DeviceInfoManager device;
	UnbindDeviceCallback(DeviceDetailActivity activity, DeviceInfoManager device) {
		this.activity = activity;
		this.device = device;
	}
		@Override
		public void onResult(int rc, String des, Object data) {
			DebugLog.debug("DeviceDetailActivity", "Unbind device return, errNo:"+rc+", errMsg:"+des);
			String msg = "";
			if (rc == 0) {
				msg = activity.getString(R.string.toast_unbind_device_success);
				// Removes the device by the current device's id, using the manager given at
				// construction.
				device.removeDevice(activity.device.getId());
				LockerViewActivityOld.logExp(null);
				StatService.onEvent(activity.getApplicationContext(), "unbind_device", "unbind_from_setting");
			} else {
				// session invalid or expired
				if (rc == 4007 || rc == 4018) {
					// Clears the token and passes rc to the activity, skipping both the message
					// and onExit.
					AccountUtils.clearAccessToken(activity);
					activity.sendStatusCode(rc);
					activity.dismissLoading();
					return;
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = activity.getString(R.string.toast_unbind_device_fail);
					}
				}
			}
			activity.dismissLoading();
			activity.showMessage(msg);
			// Runs on failure too, so the screen closes whether or not the unbind succeeded.
			activity.onExit();
		}
	}
