/*
 * Runs DataManager's network work on the background looper that DataManager.start creates, one
 * message at a time. Every message first fetches the single device for the current mode and, if it
 * differs from the store, writes it and sends the data-changed broadcast. The message kind then
 * adds work: the initial load refreshes every list and marks the manager initialized, and the
 * update event re-posts itself to form a poll. Every message ends by broadcasting any network
 * status change that HttpUtils reports.
 */
package com.norbetro.dingding.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.dingding.ui.LockerViewActivityOld;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

class DataHandler extends Handler {

    /**
     * Message kinds posted by DataManager; EVENT_REFRESH_DATA has no case of its own, so it gets
     * only the mode-based fetch and the network check.
     */
    static final int EVENT_INITIAL_LOAD = 0;
    static final int EVENT_UPDATE_DATA = 1;
    static final int EVENT_REFRESH_DATA = 2;

    /**
     * This handler reads and writes the manager's package-private fields directly instead of going
     * through methods.
     */
    final DataManager manager;

    public DataHandler(DataManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Modes 0 and 2 both query the lock service for one device and differ only in which cached
        // object they push to the store; mode 1 queries the sensor service.
        if (this.manager.mode == 0) {
            boolean success = this.manager.fetchUserDevice(this.manager.deviceId);
            DebugLog.debug("DataWorker", "lock server ret=" + success);
            String deviceId = null;
            try {
                // msg.obj carries the id from requestUpdate and is only used as the broadcast
                // extra; for empty messages it is null, which the cast accepts. The fetch itself
                // always uses manager.deviceId.
                deviceId = (String) msg.obj;
            } catch (Exception e) {
            }
            if (success) {
                this.manager.updateLocker(this.manager.lockerInfo, deviceId);
            }

        } else if (this.manager.mode == 2) {
            boolean success = this.manager.fetchUserDevice(this.manager.deviceId);
            DebugLog.debug("DataWorker", "server center ret=" + success);
            String deviceId = null;
            try {
                deviceId = (String) msg.obj;
            } catch (Exception e) {
            }
            if (success) {
                this.manager.updateCenter(this.manager.centerInfo, deviceId);
            }

        } else if (this.manager.mode == 1) {
            boolean success = this.manager.fetchDevice(this.manager.deviceId);
            DebugLog.debug("DataWorker", "server ret=" + success);
            String deviceId = null;
            try {
                deviceId = (String) msg.obj;
            } catch (Exception e) {
            }
            if (success) {
                if (this.manager.deviceInfo != null) {

                    // Comparing with the stored copy first means an unchanged poll writes and
                    // broadcasts nothing; a device missing from the store counts as different
                    // because isSameDevice returns false for null.
                    if (!this.manager.isSameDevice(this.manager.deviceInfo,
                            this.manager.deviceDb.getDevice(this.manager.deviceId))) {
                        boolean changed = this.manager.deviceDb
                                .updateDevice(this.manager.deviceInfo);
                        // The broadcast goes out only when the store reports that the update took
                        // effect.
                        if (changed) {
                            Intent intent = new Intent();
                            intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
                            if (!TextUtils.isEmpty(deviceId)) {
                                intent.putExtra("device_id", deviceId);
                            }
                            this.manager.context.sendBroadcast(intent);

                            LockerViewActivityOld.logExp(null);
                        }
                    }
                }
            }
        }
        // This switch runs after the mode fetch, so an initial load or a poll always starts with a
        // single-device request.
        switch (msg.what) {
            case EVENT_INITIAL_LOAD: {
                this.manager.refreshAll();

                // Set after refreshAll returns whatever its result, so isInitialized becomes true
                // even when both list fetches failed.
                manager.initialized = true;
                Intent intent = new Intent();
                intent.setAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
                manager.context.sendBroadcast(intent);

                break;
            }

            case EVENT_UPDATE_DATA: {
                // Polling continues by re-posting this event every 3000 ms; clearing
                // updateEnabled, or stop nulling the handler, ends the chain at its next run.
                if (this.manager.updateEnabled) {
                    DebugLog.debug("DataWorker", "EVENT_UPDATE_DATA_DELAY =" + this.manager.mode);
                    if (this.manager.handler != null) {
                        this.manager.handler.sendEmptyMessageDelayed(
                                EVENT_UPDATE_DATA, 3000);
                    }
                }

                break;
            }
            default:
                break;
        }

        // 判断网络状态变化
        {
            // Checked after every message, so a network change is reported no later than the next
            // poll or request.
            if (HttpUtils.consumeChanged()) {
                DebugLog.debug("DataWorker", "Network status change, send broadcast, netstatus="
                        + HttpUtils.getStatus());
                Intent intent = new Intent();
                intent.setAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
                this.manager.context.sendBroadcast(intent);
            }
        }
    }
}
