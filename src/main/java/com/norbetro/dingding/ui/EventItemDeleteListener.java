/*
 * Delete-icon handler for one event row. It holds the row's list position from when the row was
 * built and looks the entry up again at click time.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.model.TimedValue;

class EventItemDeleteListener implements View.OnClickListener {
    final EventHistoryActivity activity;
    private int position;

    public EventItemDeleteListener(EventHistoryActivity eventhistoryactivity, int position) {
        this.position = position;
        this.activity = eventhistoryactivity;
    }

    public void onClick(View v) {
        // The position is read at click time, so it must still match the list; a null entry does
        // nothing.
        TimedValue e = this.activity.events.get(this.position);
        if (e != null) {
            // single events (door, switch, home arrival/leave) are deleted directly; 102 is a date header
            if (e.getCount() == 2 ||
                    e.getCount() == 1 ||
                    e.getCount() == 7 ||
                    e.getCount() == 6 ||
                    e.getCount() == 11 ||
                    e.getCount() == 12) {
                this.activity.deleteEventOnServer(e);
            } else if (e.getCount() == 102) {
                // A header asks to delete the whole day by passing its timestamp; other codes,
                // such as the footer's, are ignored.
                this.activity.showDeleteDayDialog(e.getTimestamp());
            }
        }
    }
}
