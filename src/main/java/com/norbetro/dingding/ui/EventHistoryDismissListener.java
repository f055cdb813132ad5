/*
 * Closes a dialog on the event history screen when its button is tapped, with no other effect on
 * the activity.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class EventHistoryDismissListener implements DialogInterface.OnClickListener {
    final EventHistoryActivity activity;

    EventHistoryDismissListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
