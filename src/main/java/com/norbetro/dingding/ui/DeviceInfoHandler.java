/*
 * Applies results posted by the device info callbacks to the device info screen on the handler's
 * thread. What 0 shows the renamed alias and saves it, what 5 copies the fetched pending strings
 * into their labels, and other codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.dingding.device.DeviceInfoBase;
import com.norbetro.dingding.device.DeviceInfoManager;

class DeviceInfoHandler extends Handler {
	final DeviceInfoActivity activity;

	DeviceInfoHandler(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// User rename callback. mDevice is the cached object itself (getAnyDevice), so saving the
			// cache stores the new alias.
			activity.deviceName.setText(activity.mDevice.getAlias());
			DeviceInfoManager.getInstance(activity.getApplicationContext())
					.save();

			break;

		case 5:
			// A label is overwritten only by a non-empty value, so a blank field keeps its old
			// text. For example, an empty pendingCode leaves hardware unchanged while the other
			// labels still update.
			if ((activity.pendingName != null)
					&& !TextUtils.isEmpty(activity.pendingName)) {
				activity.zigbee.setText(activity.pendingName);
			}
			if ((activity.pendingSubtype != null)
					&& !TextUtils.isEmpty(activity.pendingSubtype)) {
				activity.app.setText(activity.pendingSubtype);
			}
			if ((activity.pendingCode != null)
					&& !TextUtils.isEmpty(activity.pendingCode)) {
				activity.hardware.setText(activity.pendingCode);
			}
			if ((activity.pendingValue != null)
					&& !TextUtils.isEmpty(activity.pendingValue)) {
				activity.kernel.setText(activity.pendingValue);
			}
			if ((activity.pendingText != null)
					&& !TextUtils.isEmpty(activity.pendingText)) {
				activity.media.setText(activity.pendingText);
			}

			break;
		}
	}
}
