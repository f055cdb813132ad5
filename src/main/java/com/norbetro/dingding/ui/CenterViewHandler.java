package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.logging.DebugLog;

/**
 * Handles messages posted to the center view screen. Codes 0 and 11 are only logged. Code 12,
 * which LoginStateReceiver sends on a network change while HTTP is busy, shows the network hint.
 * Any other code is ignored.
 */
class CenterViewHandler extends Handler {
    final CenterViewActivity activity;

    CenterViewHandler(CenterViewActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case 0:
                DebugLog.debug("CenterViewActivity", "handleMessage MSG_LOCK_STATE_CHANGE state=" + message.arg1);
                break;
            case 11:
                DebugLog.info("tjc", "update LockerViewActivity");
                break;
            case 12:
                this.activity.showNetworkHint();
                break;
            default:
                break;
        }

    }
}
