/*
 * Logs every extra of each received Bluetooth intent, then acts on discovery results for one fixed
 * device address. When that device is found unbonded, a bond is requested; when it is found
 * already bonded, the current time is logged. Bond-state changes are only logged.
 */
package com.norbetro.dingding.receiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DingBlePairBroadCast extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("DingBlePairBroadCast", "action = " + action);

		Bundle bundle = intent.getExtras();
		// Intents without extras stop here, before the action is checked.
		if (bundle == null) {
			return;
		}

		Object[] lstName = bundle.keySet().toArray();
		if (lstName == null) {
			return;
		}
		// 显示所有收到的消息及其细节
		for (int i = 0; i < lstName.length; i++) {
			String keyName = lstName[i].toString();
			Log.d("DingBlePairBroadCast",
					keyName + "--->" + String.valueOf(bundle.get(keyName)));
		}

		// Only discovery results that carry EXTRA_DEVICE are acted on. A device in the bonding
		// state matches neither branch and is ignored.
		if (action.equals(BluetoothDevice.ACTION_FOUND)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				return;
			}
			String name = device.getName();
			String bdAddr = device.getAddress();
			if (device.getBondState() == BluetoothDevice.BOND_NONE) {
				// Name and address are required only for unbonded devices, so one without a name
				// is skipped even if it has the fixed address.
				if (name == null || bdAddr == null) {
					Log.d("DingBlePairBroadCast", "name or addr is null");
					return;
				}
				Log.d("DingBlePairBroadCast", "ble unpair---->" + name + "|"
						+ bdAddr);
				if ("FA:B1:6A:24:CB:F9".equals(bdAddr)) {
					// createBond returns false on an immediate error and true when bonding begins;
					// the outcome arrives later as a bond-state change.
					boolean ret = device.createBond();
					if (ret) {
						Log.d("DingBlePairBroadCast", "ble pair ok");
					} else {
						Log.d("DingBlePairBroadCast", "ble pair err");
					}
				}
			} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				if ("FA:B1:6A:24:CB:F9".equals(bdAddr)) {

					Log.d("DingBlePairBroadCast",
							"time2 = " + System.currentTimeMillis());

					Log.e("DingBlePairBroadCast", bdAddr + " has paired");
				}
			}
		} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
			Log.e("DingBlePairBroadCast", "bind status change");
		}
	}

}
