/*
 * Syncs the activity's devices and then sends empty message code 1 to handler23, so the send
 * happens only after syncDevices returns.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;

class MainListStopTask implements Runnable {
    final MainListActivity activity;

    MainListStopTask(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.syncDevices();
        DebugLog.debug("MainListActivity", "stop");
        activity.handler23.sendEmptyMessage(1);
    }
}
