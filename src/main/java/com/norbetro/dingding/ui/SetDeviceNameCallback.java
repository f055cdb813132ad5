/*
 * Handles the server reply to a device rename. On rc 0 it applies the name captured at
 * construction to the local device, posts message 0 to refreshHandler and records an analytics
 * event; any other code shows a rename-failure message.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

class SetDeviceNameCallback implements ResponseCallback {
	final DeviceDetailActivity activity;
	private final String deviceName;
	SetDeviceNameCallback(DeviceDetailActivity activity, String name) {
		this.activity = activity;
		// Stored so the callback applies exactly the name that was requested, whatever the reply
		// contains.
		deviceName = name;
	}
		@Override
		public void onResult(int rc, String des, Object data) {
			if(rc==0){
				LockerViewActivityOld.logExp(activity.device.getId());
				DebugLog.debug("DeviceDetailActivity", "set device name return="+rc);
				// The local copy changes only after the server has accepted the new name.
				activity.device.setDes(deviceName);
				Message message=new Message();
				message.what=0;
				activity.refreshHandler.sendMessage(message);
				StatService.onEvent(activity.getApplicationContext(), "set_device_name", "set_from_setting");
			} else {
				activity.showMessage(R.string.toast_setting_name_fail);
			}
		}

	}
