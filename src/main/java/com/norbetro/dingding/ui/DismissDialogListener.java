/*
 * Dialog button listener for the event history screen whose only action is dismissing the dialog,
 * leaving the events untouched.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EventHistoryActivity activity;

    DismissDialogListener(EventHistoryActivity eventhistoryactivity) {
        this.activity = eventhistoryactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
