/*
 * Pairs a Bluetooth device and an rssi value with the BleTouchService that owns them.
 */
package com.norbetro.dingding.service;

import android.bluetooth.BluetoothDevice;

class BleScanEntry {
	BluetoothDevice device;
	int rssi;
	final BleTouchService service;
	
	BleScanEntry(BleTouchService bletouchservice)
	{
		service = bletouchservice;
	}

};
