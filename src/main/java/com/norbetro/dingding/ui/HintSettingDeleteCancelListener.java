/*
 * Cancel button of the delete confirm dialog in HintSettingActivity. It only dismisses the dialog,
 * so nothing is deleted.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HintSettingDeleteCancelListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    HintSettingDeleteCancelListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
