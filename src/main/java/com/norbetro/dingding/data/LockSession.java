/*
 * State of one lock connection shared by BleManager and its BleGattCallback: the GATT handle, a
 * connected flag, the data and retry count, the lock's identity and unlock mode, and the
 * BleCallback that receives results.
 */
package com.norbetro.dingding.data;

import android.bluetooth.BluetoothGatt;

class LockSession {

    public LockSession(BleManager manager, String count) {
        this.manager = manager;
        // The constructor's count parameter is stored as the address.
        this.address = count;
    }

    final BleManager manager;
    BluetoothGatt gatt;
    boolean connected;
    byte[] data;
    int retries;

    String address;
    String name;
    String uuid;
    // 1 touch unlock, 2 shake unlock
    int mode;
    boolean pendingUnlock;

    BleCallback callback;
}
