/*
 * Dialog button handler that has the activity delete the current remind first, and only then
 * dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HintSettingResetListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    HintSettingResetListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteCurrentRemind();
        dialog.dismiss();
    }
}
