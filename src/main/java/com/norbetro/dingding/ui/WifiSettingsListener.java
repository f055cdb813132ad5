/*
 * Dialog button handler that opens the system Wi-Fi settings screen and then closes the dialog, so
 * the user can connect before returning.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsListener implements DialogInterface.OnClickListener {
    final WaitPressLongActivity activity;

    WifiSettingsListener(final WaitPressLongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.startActivity(new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS));
        dialog.dismiss();
    }
}
