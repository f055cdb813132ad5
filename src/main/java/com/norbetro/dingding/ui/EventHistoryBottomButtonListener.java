package com.norbetro.dingding.ui;

import android.view.View;

/**
 * First tap enters edit mode; a tap while editing asks to delete all.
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
            this.activity.enterEditMode();
        }
    }
}
