/*
 * Toggles the fingerprint list between edit and normal mode, reading the activity's editMode flag
 * to choose exitEditMode or enterEditMode.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class FingerPrintEditClickListener implements View.OnClickListener {
    final FingerPrintListActivity activity;

    FingerPrintEditClickListener(FingerPrintListActivity fingerprintlistactivity) {
        this.activity = fingerprintlistactivity;
    }

    public void onClick(View v) {
        if (this.activity.editMode) {
            this.activity.exitEditMode();
        } else {
            this.activity.enterEditMode();
        }
    }
}
