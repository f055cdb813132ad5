/*
 * Result callback for setting a device alias. On success it logs, stores the new alias on the
 * activity's device and posts message 0 so the handler shows and saves it. On failure it shows a
 * fail message.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

class DeviceNameSetCallback implements ResponseCallback {
	final DeviceInfoActivity activity;
	private final String deviceName;

	DeviceNameSetCallback(DeviceInfoActivity activity, String deviceName) {
		this.activity = activity;
		this.deviceName = deviceName;
	}

	@Override
	public void onResult(int errNo, String hint, Object params) {
		if (errNo == 0) {
			LockerViewActivityOld.logExp(activity.mDevice.getUuid());
			DebugLog.debug("DeviceInfoActivity", "set device name return=" + errNo);
			// The alias is set before the message is sent because the what-0 handling reads it
			// back from mDevice.
			activity.mDevice.setAlias(deviceName);
			Message msg = new Message();
			msg.what = 0;
			activity.handler.sendMessage(msg);
		} else {
			activity.showMessage(R.string.toast_setting_name_fail);
		}
	}
}
