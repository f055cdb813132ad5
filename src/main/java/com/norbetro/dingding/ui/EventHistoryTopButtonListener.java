/*
 * Title button that toggles the event history screen between edit mode and normal mode, reading
 * the activity's editMode flag to pick the direction.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class EventHistoryTopButtonListener implements View.OnClickListener {
    final EventHistoryActivity activity;

    EventHistoryTopButtonListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.editMode) {
            this.activity.exitEditMode();
        }
        else {
            this.activity.enterEditMode();
        }
    }
}
