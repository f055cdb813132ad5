/*
 * Receives broadcasts for BleTouchService and starts a touch unlock when a scan-stop action
 * carries the chosen device. The device is stored in the service's currentDevice and the
 * initialized flag is set before BleManager.sendTouchUnlock runs. A new BleStatusCallback wraps
 * this receiver, so results flow back to the same service. A service-check action posts message 1
 * to eventHandler, and alarm actions are only logged.
 */
package com.norbetro.dingding.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.dingding.data.BleManager;
import com.norbetro.logging.DebugLog;

class BleTouchCommandReceiver extends BroadcastReceiver {
    final BleTouchService service;

    BleTouchCommandReceiver(BleTouchService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug("BleTouchService", "action = " + action);
        // The stop action is matched ignoring case, the check action exactly and the alarm action
        // by suffix. Every action other than stop returns without touching the device.
        if (action == null || !action.equalsIgnoreCase("ding.action.scanble.stop")) {
            if (action != null && action.equals("ding.action.service.isrun")) {
                DebugLog.error("BleTouchService", "check servise");
                service.eventHandler.sendEmptyMessage(1);
            } else if (action != null && action.endsWith("ALARM_RECEIVER")) {
                DebugLog.debug("BleTouchService", "闹钟");
            }
            return;
        }
        service.currentDevice = (BluetoothDevice) intent.getParcelableExtra("ding.action.scan.ble.device");
        // With no device extra, the service is started again and left uninitialized, and no unlock
        // is sent.
        if (service.currentDevice == null) {
            DebugLog.error("BleTouchService", "device is null");
            Intent intentt = new Intent("com.norbetro.dingding.BLETOUCH_SERVICE");
            intentt.setClass(service.getApplicationContext(), BleTouchService.class);
            service.startService(intentt);
            service.initialized = false;
            return;
        }
        service.uiHandler.removeMessages(4);
        service.initialized = true;
        if (BleManager.getInstance(service.getApplicationContext()) != null) {
            BleManager.getInstance(service.getApplicationContext()).sendTouchUnlock(service.currentDevice, new BleStatusCallback(this));
        }
    }
}
