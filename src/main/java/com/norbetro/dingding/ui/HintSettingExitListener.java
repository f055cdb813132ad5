/*
 * Dialog button handler that closes the dialog before finishing the activity, so the activity ends
 * without any save step.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HintSettingExitListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    HintSettingExitListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
