/*
 * Dialog button handler whose only effect is closing the dialog, leaving the activity and any
 * unsaved settings untouched.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HintSettingDismissListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    HintSettingDismissListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
