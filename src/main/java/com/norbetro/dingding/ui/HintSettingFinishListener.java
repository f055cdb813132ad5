/*
 * Dialog button handler that dismisses the dialog and then finishes the hint settings activity; no
 * settings are saved on this path.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HintSettingFinishListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    HintSettingFinishListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
