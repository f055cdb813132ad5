/*
 * Confirm button of a delete prompt: it passes the stored value to the activity's deleteDay.
 * Unlike the cancel listeners, it does not dismiss the dialog itself.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class EventHistoryDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final long eventId;
    final EventHistoryActivity activity;


    EventHistoryDeleteConfirmListener(EventHistoryActivity eventHistoryActivity, long eventId) {
        this.activity = eventHistoryActivity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.deleteDay(this.eventId);
    }
}
