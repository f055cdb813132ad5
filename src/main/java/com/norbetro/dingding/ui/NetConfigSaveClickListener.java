package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Saves the typed SSID and password into static fields before saveConfig reads them.
 */
class NetConfigSaveClickListener implements View.OnClickListener {
    final NetConfigActivity activity;
    NetConfigSaveClickListener(NetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetConfigActivity.ssid = activity.ssidEdit.getText().toString();
        NetConfigActivity.password = activity.passwordEdit.getText().toString();
        activity.saveConfig();
    }
}
