package com.norbetro.dingding.data;

import android.bluetooth.BluetoothGatt;

class LockSession {

    /**
     * State of one lock connection; the count argument becomes address.
     */
    public LockSession(BleManager manager, String count) {
        this.manager = manager;
        this.address = count;
    }

    final BleManager manager;
    BluetoothGatt gatt;
    boolean connected;
    byte[] pendingData;
    int retries;

    String address;
    String name;

    BleCallback listener;
}
