/*
 * Requests a BLE token for each locker DeviceInfoManager lists, with one fetchBleToken call per
 * uuid in list order. A null locker list requests nothing.
 */
package com.norbetro.dingding.data;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;

import java.util.ArrayList;
import java.util.Vector;

class TokenFetchTask implements Runnable {

	final BleManager manager;

	TokenFetchTask(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ArrayList<Locker> lockers = DeviceInfoManager.getInstance(
				manager.context).getLockers();
		if (lockers != null) {
			Vector<Locker> vector = new Vector<>();
			for (Locker locker : lockers) {
				vector.add(locker);
			}
			for (final Locker locker : vector) {
				// The loop walks a Vector copy of the lockers, while each call holds the monitor
				// of the original list.
				synchronized (lockers) {
					manager.fetchBleToken(locker.getUuid());
				}
			}
		}
	}
}
