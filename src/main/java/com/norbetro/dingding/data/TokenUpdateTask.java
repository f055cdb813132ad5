/*
 * Requests BLE tokens, either for one given device id or, when that id is empty, for every locker
 * DeviceInfoManager lists.
 */
package com.norbetro.dingding.data;

import android.text.TextUtils;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;

import java.util.ArrayList;

class TokenUpdateTask implements Runnable {

    final BleManager manager;
    private final String deviceId;

    TokenUpdateTask(BleManager manager, String deviceId) {
        this.manager = manager;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // TextUtils.isEmpty treats null and "" alike, so both take the all-lockers branch; a null
        // locker list then requests nothing.
        if (!TextUtils.isEmpty(this.deviceId)) {
            manager.requestBleToken(this.deviceId);
        } else {
            ArrayList<Locker> lockers = DeviceInfoManager.getInstance(
                    manager.context).getLockers();
            if (lockers != null) {
                for (Locker locker : lockers) {
                    // Requests run one after another on this thread, in list order.
                    manager.requestBleToken(locker.getUuid());
                }
            }
        }
    }

}
