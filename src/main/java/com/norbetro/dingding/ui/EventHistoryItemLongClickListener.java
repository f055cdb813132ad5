/*
 * Decides what a long press on an event history entry offers. Only the device owner may delete.
 * Entries whose count is in a fixed set open a single-event delete prompt. Count 102 opens a
 * delete prompt for that entry's timestamp, and other counts do nothing.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimedValue;

class EventHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EventHistoryActivity activity;

    EventHistoryItemLongClickListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (this.activity.device.isOwner()) {
            TimedValue timedValue = (TimedValue) adapterView.getItemAtPosition(position);
            if (timedValue.getCount() == 2 || timedValue.getCount() == 1 || timedValue.getCount() == 7 || timedValue.getCount() == 6
                    || timedValue.getCount() == 11 || timedValue.getCount() == 12) {
                this.activity.showDeleteEventDialog(timedValue);
            }
            else if (timedValue.getCount() == 102) {
                this.activity.showDeleteDayDialog(timedValue.getTimestamp());
            }
        }
        else {
            // Non-owners get a toast instead of a prompt.
            this.activity.showMessage(R.string.toast_slave_cannot_delete_event);
        }
        // Returns false, so the long press is reported as not handled.
        return false;
    }
}
