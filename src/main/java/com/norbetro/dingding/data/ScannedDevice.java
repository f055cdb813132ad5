/*
 * Holds a scanned BluetoothDevice with an rssi value and its owning BleManager.
 */
package com.norbetro.dingding.data;

import android.bluetooth.BluetoothDevice;

class ScannedDevice {
	BluetoothDevice device;
	int rssi;

	ScannedDevice(BleManager manager) {
		this.manager = manager;
	}

	final BleManager manager;
}
