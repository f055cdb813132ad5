/*
 * Handles messages for BleTouchService, reading and writing the service's fields directly. Message
 * 4 ends a scan, picks the strongest device found, reloads the ignored list and asks for an unlock
 * only when that device's address is not on it. Message 7 tells the user to come closer: by toast
 * when the app is on top with the screen on, otherwise by a 300 ms vibration and a notification.
 * The other codes log or show short toasts, and unknown codes do nothing.
 */
package com.norbetro.dingding.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.norbetro.dingding.R;
import com.norbetro.logging.DebugLog;

class BleTouchHandler extends Handler {
    final BleTouchService service;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one.
     */
    BleTouchHandler(BleTouchService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                DebugLog.debug("BleTouchService", "MSG_OCCUPY_BLE_TIMEOUT");
                return;
            case 4:
                DebugLog.debug("BleTouchService", "# scanLeDevice timeup #");
                service.stopScan();
                // A null result ends handling with no unlock request.
                BluetoothDevice nearestDevice = service.findStrongestDevice();
                if (nearestDevice != null) {
                    DebugLog.debug("BleTouchService", "scanLeDevice nearest device = " + nearestDevice.getAddress());
                    // The ignored list is reloaded on each time-up, so changes made since the last
                    // scan apply before the address is checked.
                    service.loadIgnoredDevices();
                    if (!service.ignoredDevices.contains(nearestDevice.getAddress())) {
                        DebugLog.debug("BleTouchService", "蓝牙黑名单没有发现设备");
                        service.notifyUnlockDevice(nearestDevice);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                DebugLog.debug("BleTouchService", "setCharasticNotification timeup");
                return;
            case 6:
                DebugLog.error("BleTouchService", "translate error");
                return;
            case 7:
                DebugLog.debug("BleTouchService", "请将手机靠近门锁");
                // Despite its name, this holds whether the screen is on, not whether the app is in
                // front.
                boolean appOnTop = ((PowerManager) service.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                service.vibrator = (Vibrator) service.getSystemService(Service.VIBRATOR_SERVICE);
                if (service.isAppOnTop() && appOnTop) {
                    Toast.makeText(service.getApplicationContext(), "请将手机靠近门锁", Toast.LENGTH_LONG).show();
                    return;
                } else if (service.vibrator != null) {
                    service.vibrator.vibrate(300);
                    service.showNotification("距离太远，站近点试试···");
                    // service.state is used as the notification id, so repeated alerts with the
                    // same state replace one another.
                    service.notificationManager.notify(service.state, service.notification);
                    DebugLog.debug("BleTouchService", "震动");
                    return;
                } else {
                    return;
                }
            case 8:
                Toast.makeText(service.getApplicationContext(), "门已打开", Toast.LENGTH_LONG).show();
                return;
            case 9:
                Toast.makeText(service.getApplicationContext(), R.string.toast_lcok_time_is_wrong, Toast.LENGTH_SHORT).show();
                return;
            case 10:
                Toast.makeText(service.getApplicationContext(), "密钥错误", Toast.LENGTH_SHORT).show();
                return;
            case 19:
                // msg.obj is shown as it is after the rssi prefix, and a null obj prints as null.
                Toast.makeText(service.getApplicationContext(), "rssi:" + msg.obj, Toast.LENGTH_SHORT).show();
                return;
            default:
        }
    }
}
