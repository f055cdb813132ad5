/*
 * Next-button handler: with Wi-Fi connected it moves on to NetConfigActivity with a right-to-left
 * slide, and otherwise it shows the Wi-Fi settings dialog.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class WaitNextListener implements View.OnClickListener {
    final WaitPressLongActivity activity;

    WaitNextListener(final WaitPressLongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The check runs at click time, so a tap after Wi-Fi connects goes through.
        if (activity.wifiHelper.isWifiConnected()) {
            final Intent intent = new Intent();
            intent.setClass(activity, NetConfigActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            activity.showWifiSettingsDialog();
        }
    }
}
