package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Starts an unbind only when the gateway reports online.
 */
class UnbindClickListener implements View.OnClickListener {

    private int position;
    private final SubDeviceListActivity activity;

    public UnbindClickListener(SubDeviceListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the value 1 counts as online; any other flag shows the offline message.
        if (this.activity.onlineFlag == 1) {
            activity.loadSubDevice(position);
        } else {
            activity.showMessage("网关不在线,无法解绑设备");
        }
    }
}
