/*
 * Runs BleManager's timed and deferred steps as Handler messages chosen by what: scan timeout,
 * notification-setup timeout, transfer error, BLE occupation timeout, adapter enable, and connect.
 * BleGattCallback cancels messages 5 and 6 with removeMessages when the matching GATT event
 * arrives first. Values of what that no case handles do nothing.
 */
package com.norbetro.dingding.data;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class BleMessageHandler extends Handler {
    final BleManager manager;

    BleMessageHandler(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 4: // scan timed out
                Log.d("BleManager", "scanLeDevice timeup");
                manager.scanning = false;
                // Stops scanning and picks the best scanned device for currentLock. With no device
                // and farDevice false, a reconnect starts only when manager.state is 0; otherwise
                // the message is dropped. Every other outcome stores the device as pendingDevice
                // and connects to it.
                BluetoothDevice device = manager.pickBestDevice(manager.currentLock);
                if (device == null && !manager.farDevice) {
                    if (manager.state != 0) {
                        Log.e("BleManager", " reconnect startConnect NOT idle");
                        return;
                    }
                    Log.e("BleManager", " reconnect uuid not equal");
                    manager.reconnect();
                    return;
                }
                manager.pendingDevice = device;
                manager.startConnect(device);
                return;

            case 5: // notification setup timed out
                Log.d("BleManager", "setCharasticNotification timeup");
                manager.reconnect();
                return;

            case 6: // transfer error
                Log.e("BleManager", "translate error");
                Log.e("BleManager", "## translate error resetConnect");
                return;

            case 1: // BLE occupation timed out
                Log.d("BleManager", "MSG_OCCUPY_BLE_TIMEOUT");
                // Releases BLE with code 2 when the occupation timer fires.
                manager.releaseBle(2);
                return;

            case 2: // enable the Bluetooth adapter
                manager.bluetoothAdapter.enable();
                return;

            case 3: // connect to the device in message.obj
                // message.obj must hold a BluetoothDevice, or the cast throws.
                device = (BluetoothDevice) message.obj;
                manager.startConnect(device);
                return;
        }

    }
}
