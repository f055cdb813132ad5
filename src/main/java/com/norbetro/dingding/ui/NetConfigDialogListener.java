/*
 * Dialog button handler that dismisses the dialog and then leaves NetConfigActivity through
 * finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class NetConfigDialogListener implements DialogInterface.OnClickListener {
    final NetConfigActivity activity;

    NetConfigDialogListener(NetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first so it closes before the activity finishes.
        dialog.dismiss();
        activity.finishWithSlideOut();
    }
}
