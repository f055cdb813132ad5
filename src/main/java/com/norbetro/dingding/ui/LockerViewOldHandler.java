/*
 * Handler for LockerViewActivityOld with two messages. Message 1 turns Bluetooth on only when the
 * device supports BLE, at least one locker exists, the static deviceType is STATUS_OFFLINE, and
 * Bluetooth is currently off. Message 2 shows the network hint; LockerViewOldReceiver sends it on
 * a net-change broadcast while HttpUtils is not idle.
 */
package com.norbetro.dingding.ui;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;

class LockerViewOldHandler extends Handler {
	final LockerViewActivityOld activity;

	LockerViewOldHandler(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

			case 1:
				if (activity.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)
						&& DeviceInfoManager.getInstance(activity.getApplicationContext()).hasLockers()
						&& LockerViewActivityOld.deviceType == AppConstants.STATUS_OFFLINE
						&& !BleManager.getInstance(activity.getApplicationContext()).isBluetoothEnabled()) {
					BleManager.getInstance(activity.getApplicationContext()).enableBluetooth();
				}
				break;
			case 2:
				activity.showNetworkHint();
				break;
		}
	}
}
