/*
 * Dialog button listener for the locker detail screen; its click just dismisses the dialog it
 * belongs to.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class LockerDetailDismissListener implements DialogInterface.OnClickListener {

    final LockerDetailActivity activity;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    LockerDetailDismissListener(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
