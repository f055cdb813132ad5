/*
 * On any broadcast, whatever its action, restarts the service's scan timer by stopping it and then
 * starting it again, so each broadcast begins a fresh timing cycle.
 */
package com.norbetro.dingding.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.logging.DebugLog;

class BleTouchTimeReceiver extends BroadcastReceiver {
    final BleTouchService service;

    BleTouchTimeReceiver(BleTouchService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.error("BleTouchService", "broadcast time....");
        service.stopScanTimer();
        service.startScanTimer();
    }
}
