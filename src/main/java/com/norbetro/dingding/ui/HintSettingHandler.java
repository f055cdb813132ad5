/*
 * Routes messages by their what code into hint settings screen updates, and ignores any other
 * code.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

class HintSettingHandler extends Handler {

    final HintSettingActivity activity;

    HintSettingHandler(HintSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 1:
                activity.updateHomeHintIcon();
                break;

            case 2:
                // Code 2 needs deviceInfo to be loaded; when it is null the radio selection stays
                // as it is.
                if (activity.deviceInfo != null) {
                    activity.hintTypeGroup.check(activity.hintTypeToRadioId(activity.deviceInfo.getHintWay()));
                }
                break;
        }
    }
}
