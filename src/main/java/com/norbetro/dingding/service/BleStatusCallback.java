/*
 * Turns the result of a touch-unlock attempt into follow-up actions on the owning BleTouchService,
 * which it reaches through the receiver that created it. Every result first clears the service's
 * initialized flag. Success (0) reports the unlock status for the device's uuid and schedules
 * RestartServiceTask one second later. Codes 8 and 9 post UI messages, and 6 is ignored. Any other
 * code reports the status and restarts BleTouchService at once. onStatusChanged only logs.
 */
package com.norbetro.dingding.service;

import android.content.Intent;

import com.norbetro.dingding.data.BleCallback;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.logging.DebugLog;

class BleStatusCallback implements BleCallback {
    final BleTouchCommandReceiver receiver;

    BleStatusCallback(BleTouchCommandReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onUnlockResult(int result) {
        // Cleared before any branch, so even the ignored code 6 leaves the service uninitialized
        // until the receiver sets the flag again.
        receiver.service.initialized = false;
        DebugLog.error("BleTouchService", "success = " + result);
        if (result == 0) {
            String uuid = BleManager.getInstance(receiver.service.getApplicationContext()).getUuidByAddress(receiver.service.currentDevice.getAddress());
            receiver.service.sendUnlockStatus(uuid, result);
            receiver.service.eventHandler.postDelayed(new RestartServiceTask(this), 1000);
        } else if (result == 9) {
            receiver.service.uiHandler.sendEmptyMessage(10);
        } else if (result == 8) {
            DebugLog.debug("BleTouchService", "门锁时间错误");
            receiver.service.uiHandler.sendEmptyMessage(9);
        } else if (result != 6) { // 6: the lock's uuid came, the unlock follows
            DebugLog.error("BleTouchService", "error start BleTouchService");
            receiver.service.sendUnlockStatus(BleManager.getInstance(receiver.service.getApplicationContext()).getUuidByAddress(receiver.service.currentDevice.getAddress()), result);
            Intent intent = new Intent("com.norbetro.dingding.BLETOUCH_SERVICE");
            intent.setClass(receiver.service.getApplicationContext(), BleTouchService.class);
            receiver.service.startService(intent);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        DebugLog.debug("BleTouchService", "onStatusChange = " + status);
        if (status == 1) {
            DebugLog.debug("BleTouchService", "BLE_CMD_STATUS_START_CONNECT");
        }
    }
}
