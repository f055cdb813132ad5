/*
 * Runs on the service's eventHandler one second after a successful unlock and starts
 * BleTouchService again with its explicit action and class. It reaches the service through the
 * callback and receiver that scheduled it.
 */
package com.norbetro.dingding.service;

import android.content.Intent;

import com.norbetro.logging.DebugLog;

class RestartServiceTask implements Runnable {
    final BleStatusCallback owner;

    RestartServiceTask(BleStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DebugLog.error("BleTouchService", " success start BleTouchService");
        Intent intent = new Intent("com.norbetro.dingding.BLETOUCH_SERVICE");
        intent.setClass(owner.receiver.service.getApplicationContext(), BleTouchService.class);
        owner.receiver.service.startService(intent);
    }
}
