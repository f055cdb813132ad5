/*
 * GATT event handler for one lock connection; it moves BleManager through connect, service
 * discovery, notification setup and data transfer. Data from the lock arrives as changes on
 * characteristic 6e400003 and goes to manager.receiveData. Each successful write to 6e400002 sets
 * readyToSend and calls sendData to continue. Reads are only logged. A failed discovery or
 * notification setup calls releaseBle, and a disconnect goes to handleDeviceDisconnected.
 */
package com.norbetro.dingding.data;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * Bound to one LockSession. Steps arrive here in order: connection, service discovery followed by
 * handleDeviceConnected (notifications on), the descriptor write on 6e400003 followed by doSendRequest, then
 * characteristic writes that send further data.
 */
class BleGattCallback extends BluetoothGattCallback {
    final BleManager manager;

    public BleGattCallback(BleManager manager, LockSession session) {
        this.manager = manager;
        this.session = session;
    }

    /**
     * The session this callback serves; it is passed back to handleDeviceConnected, doSendRequest
     * and handleDeviceDisconnected.
     */
    LockSession session;

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        byte[] result = characteristic.getValue();
        Log.d("BleManager", "onCharacteristicChanged");
        String uuid = characteristic.getUuid().toString();
        // Only the 6e400003 characteristic is forwarded; changes on any other characteristic are
        // logged as errors and dropped.
        if ("6e400003-b5a3-f393-e0a9-e50e24dcca9e".equals(uuid)) {
            manager.receiveData(result);
        } else {
            Log.e("BleManager", " onCharacteristicChanged not support charactoristic: "
                    + uuid);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        Log.d("BleManager", " onCharacteristicRead status: " + status
                + " value=" + characteristic.getStringValue(0));
        // Reads are routed by service UUID. For service 0000180f, a successful read of 00002a19
        // logs its first byte as the new power, and an empty value logs nothing. Service 0000180a
        // logs the characteristic UUID, and any other service logs an error.
        if (characteristic.getService().getUuid().toString()
                .equals("0000180f-0000-1000-8000-00805f9b34fb")) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if ("00002a19-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid()
                        .toString())) {
                    byte[] result = characteristic.getValue();
                    if ((result != null) && (result.length > 0)) {
                        Log.d("BleManager", "new power: " + result[0]);
                    }
                } else {
                    Log.e("BleManager", " not support characteristic : "
                            + characteristic.getUuid().toString());
                }
            }
        } else if (characteristic.getService().getUuid().toString()
                .equals("0000180a-0000-1000-8000-00805f9b34fb")) {
            Log.d("BleManager", " charactoristic  : "
                    + characteristic.getUuid().toString());
        } else {
            Log.e("BleManager", " not support service : "
                    + characteristic.getService().getUuid().toString());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        String uuid = characteristic.getUuid().toString();
        Log.d("BleManager", " onCharacteristicWrite status: " + status
                + " uuid: " + uuid);
        if ("6e400002-b5a3-f393-e0a9-e50e24dcca9e".equals(uuid)) {
            // A failed write status leaves readyToSend unchanged and sends nothing further from
            // here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                manager.readyToSend = true;
                manager.sendData(gatt);
            }
        } else {
            Log.e("BleManager", " onCharacteristicWrite not support charactoristic: "
                    + uuid);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        Log.d("BleManager", "onConnectionStateChanged status: " + status
                + " newState: " + newState);

        // Every state change cancels pending message 6, which BleMessageHandler treats as a
        // transfer error.
        manager.handler.removeMessages(6);

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            try {
                // Pauses for 100 ms on this callback thread before starting service discovery.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.e("BleManager", "onConnectionStateChange sleep error");
                e.printStackTrace();
            }
            manager.startDiscoverServices(gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.e("BleManager", "BluetoothProfile.STATE_DISCONNECTED reconnect");
            manager.handleDeviceDisconnected(session);
        }

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        Log.d("BleManager", "onDescriptorWrite descriptor:"
                + descriptor.getUuid().toString() + " in charatoristic:"
                + descriptor.getCharacteristic().getUuid().toString());

        String chara = descriptor.getCharacteristic().getUuid().toString();
        if ("6e400003-b5a3-f393-e0a9-e50e24dcca9e".equals(chara)) {
            Log.d("BleManager", "write uart rx charactor notify status:"
                    + status);
            // Cancels message 5, the notification-setup timeout, once the descriptor write
            // completes. Success sets state 4 and readyToSend and sends the session's request;
            // failure releases BLE with 12.
            manager.handler.removeMessages(5);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                manager.state = 4;
                manager.readyToSend = true;
                manager.doSendRequest(session);
            } else {
                manager.releaseBle(12);
            }
        } else {
            // Descriptor writes on other characteristics are only logged.
            Log.e("BleManager", "should not write to this charactoristic: "
                    + chara);
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Log.e("BleManager", "onReadRemoteRssi rssi=" + rssi + " status="
                + status);
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d("BleManager", "onServiceDiscovered status: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.e("BleManager", "onServicesDiscovered deleay error");
                e.printStackTrace();
            }
            // turns on the lock's notifications; their descriptor write then sends the request
            manager.handleDeviceConnected(session);
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            // A failed discovery releases BLE with 11 and does not retry here.
            manager.releaseBle(11);
        }
    }
}
