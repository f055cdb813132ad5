/*
 * Dialog button handler that closes the dialog and then saves settings with the activity's
 * addRemind field, read at click time.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HintSettingConfirmListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    HintSettingConfirmListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveSettings(activity.addRemind);
    }
}
