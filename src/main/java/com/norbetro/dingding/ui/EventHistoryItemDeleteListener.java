/*
 * Confirm button of a single-event delete prompt: it asks the activity to delete, on the server,
 * the event captured at construction, without dismissing the dialog itself.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import com.norbetro.dingding.model.TimedValue;

class EventHistoryItemDeleteListener implements DialogInterface.OnClickListener {
    private final TimedValue item;
    final EventHistoryActivity activity;

    EventHistoryItemDeleteListener(EventHistoryActivity eventHistoryActivity, TimedValue timedValue) {
        this.activity = eventHistoryActivity;
        this.item = timedValue;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.deleteEventOnServer(this.item);
    }
}
