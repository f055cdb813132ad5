/*
 * Filters BLE scan results and starts a connection to the current lock. A result weaker than -95
 * dBm, or rejected by isAcceptableDevice, is dropped; the rest are recorded with addScanDevice for
 * a later pickBestDevice. If the address has a stored key, mode 2 connects any keyed lock with
 * shake unlock enabled at -84 dBm or stronger. Mode 1 connects only at currentLock's address, at
 * the same strength.
 */
package com.norbetro.dingding.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.util.CommonUtils;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleManager manager;

    BleScanCallback(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int ssi, byte[] scanRecord) {
        Log.e("BleManager", "device name:" + device.getName()
                + ", device address: " + device.getAddress() + " RSSI:" + ssi);

        if (ssi < -95) {
            return;
        }

        if (!manager.isAcceptableDevice(device, ssi))
            return;

        // The key lookup comes before addScanDevice, so devices without a stored key are still
        // recorded for pickBestDevice.
        BleInfo bleInfo = manager.findBleKeyByAddress(device.getAddress());
        manager.addScanDevice(device, ssi);

        if (bleInfo != null) {
            Log.d("BleManager", "onLeScan found key");
            if (manager.currentLock.mode == 2) {
                int shakeUnlock = CommonUtils.getShakeUnlock(manager.context,
                        bleInfo.address);
                if (shakeUnlock != 1) {
                    Log.d("BleManager", "onLeScan device:" + bleInfo.address
                            + " disable shake, pass");
                } else if (ssi >= -84) {
                    Log.d("BleManager",
                            "onLeScan strong signal ssi=" + ssi
                                    + " connect now");
                    manager.postDeviceFound(device);
                    // The distance event caps strong readings: any RSSI above -70 is reported as
                    // "-70", so -62 gives "-70" and -78 gives "-78".
                    if (ssi > -70) {
                        StatService.onEvent(this.manager.context, "distance",
                                "-70");
                    } else {
                        StatService.onEvent(this.manager.context, "distance",
                                ssi + "");
                    }
                }
            } else {
                if (manager.currentLock.mode == 1) {
                    if (TextUtils.equals(bleInfo.address,
                            manager.currentLock.address) && ssi >= -84) {
                        Log.d("BleManager", "onLeScan found device, connect now");
                        // Mode 1 also sets pendingDevice before posting; mode 2 leaves it
                        // unchanged.
                        manager.pendingDevice = device;
                        manager.postDeviceFound(device);
                        if (ssi > -70) {
                            StatService.onEvent(this.manager.context,
                                    "distance", "-70");
                        } else {
                            StatService.onEvent(this.manager.context,
                                    "distance", ssi + "");
                        }
                    }
                }
            }

        }
    }
}
