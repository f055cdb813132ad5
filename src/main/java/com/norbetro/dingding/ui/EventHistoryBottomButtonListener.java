package com.norbetro.dingding.ui;

import android.view.View;

/**
 * The left title button: outside edit mode it is the back icon and closes the screen; while
 * editing it reads "clear" and asks to delete all.
 */
class EventHistoryBottomButtonListener implements View.OnClickListener {
    final EventHistoryActivity activity;

    EventHistoryBottomButtonListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.editMode) {
            this.activity.showDeleteAllDialog();
        }
        else {
            this.activity.finishWithSlideOut();
        }
    }
}
