/*
 * Handles message 1 by refreshing the sub-device list and then adjusting the title bar's right
 * text; all other message codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SubDeviceHandler extends Handler {
    private final SubDeviceListActivity activity;

    SubDeviceHandler(SubDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.adapter.notifyDataSetChanged();
                // With no devices, or a null list, the right text is removed from layout;
                // otherwise it is only hidden and keeps its space.
                if (activity.subDevices == null || activity.subDevices.size() == 0) {
                    activity.titleBar.setRightTextVisibility(View.GONE);
                } else {
                    activity.titleBar.setRightTextVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
