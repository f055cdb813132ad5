/*
 * Handler for the fingerprint list screen: message what 0 tells the activity's adapter that its
 * data changed, so the rows redraw, and other codes do nothing.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

class FingerPrintListHandler extends Handler {
    final FingerPrintListActivity activity;

    FingerPrintListHandler(FingerPrintListActivity fingerprintlistactivity) {
        this.activity = fingerprintlistactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.activity.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}
