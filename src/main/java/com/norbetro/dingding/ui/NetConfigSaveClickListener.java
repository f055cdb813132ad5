package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Saves the typed SSID and password into static fields, then leaves the screen as the back key
 * does.
 */
class NetConfigSaveClickListener implements View.OnClickListener {
    final NetConfigActivity activity;
    NetConfigSaveClickListener(NetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetConfigActivity.lastNetName = activity.netNameEdit.getText().toString();
        NetConfigActivity.lastNetPassword = activity.netPasswordEdit.getText().toString();
        activity.onBackPressed();
    }
}
