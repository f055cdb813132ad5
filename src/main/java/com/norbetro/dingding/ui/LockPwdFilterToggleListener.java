/*
 * Click handler that shows or hides the time selector layout by switching it between gone and
 * visible.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class LockPwdFilterToggleListener implements View.OnClickListener {

    final LockPwdHistoryActivity activity;

    LockPwdFilterToggleListener(LockPwdHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.timeSelectorLayout.getVisibility() == View.GONE) {
            activity.timeSelectorLayout.setVisibility(View.VISIBLE);
        } else if ((activity.timeSelectorLayout.getVisibility() == View.VISIBLE)) {
            activity.timeSelectorLayout.setVisibility(View.GONE);
        }
    }
}
