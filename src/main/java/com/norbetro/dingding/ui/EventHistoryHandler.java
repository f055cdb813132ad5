/*
 * Applies loaded event history to the screen on the handler's thread. Code 1 regroups the events
 * by day, toggles the no-history view and redraws the list. Code 3 only shows the no-history view,
 * and other codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norbetro.dingding.model.TimedValue;

class EventHistoryHandler extends Handler {
    final EventHistoryActivity activity;

    EventHistoryHandler(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            this.activity.groupEventsByDay();
            // A list holding only the placeholder entry means there is no history
            if (this.activity.events != null && (this.activity.events.size() != 1
                    || this.activity.events.get(0).getCount() != 101)) {
                this.activity.noHistoryView.setVisibility(View.GONE);
                // An arg1 of 2 leaves the loading indicator as it is.
                if (message.arg1 != 2) {
                    this.activity.dismissLoading();
                }
            }
            else {
                // The view shows only when the list is exactly one placeholder entry; an empty
                // list takes the other branch.
                this.activity.events.clear();
                this.activity.noHistoryView.setVisibility(View.VISIBLE);
            }
            this.activity.refreshEventList();
            this.activity.eventAdapter.notifyDataSetChanged();
        }
        else if (message.what == 3) {
            this.activity.noHistoryView.setVisibility(View.VISIBLE);
        }
    }
}
