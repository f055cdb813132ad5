/*
 * Handles messages for WaitPressLongActivity: what 0 shows the Wi-Fi settings dialog when Wi-Fi is
 * not connected, and other codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

class WaitHandler extends Handler {
    final WaitPressLongActivity activity;

    WaitHandler(final WaitPressLongActivity activity) {
        // Binds to the Looper of the thread that creates it.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (!activity.wifiHelper.isWifiConnected()) {
                    activity.showWifiSettingsDialog();
                }
                break;

            default:
                break;
        }

    }
}
