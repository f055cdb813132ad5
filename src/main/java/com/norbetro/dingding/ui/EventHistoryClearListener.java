/*
 * Confirm button of the clear-history dialog: on the same click it asks the activity to delete all
 * events, then leaves edit mode.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class EventHistoryClearListener implements DialogInterface.OnClickListener {
    final EventHistoryActivity activity;

    EventHistoryClearListener(EventHistoryActivity eventhistoryactivity) {
        this.activity = eventhistoryactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteAllEvents();
        this.activity.exitEditMode();
    }
}
