/*
 * Range picker callback that stores the start and end times on the activity and refreshes the
 * validity text, ignoring any range reported as invalid.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.InputWatcher;

class LockerAuthTimeListener implements InputWatcher {

    final LockerAuthActivity activity;

    LockerAuthTimeListener(LockerAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeSelected(boolean isValid, long startTime, long endTime) {
        if (isValid) {
            activity.startTime = startTime;
            activity.endTime = endTime;
            activity.refreshValidityText();
        }
    }

}
