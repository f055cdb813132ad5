/*
 * Retry-button handler for WaitPressLongActivity; it only calls the activity's finishFlow, which
 * does all the work.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class WaitRetryListener implements View.OnClickListener {
    final WaitPressLongActivity activity;

    WaitRetryListener(final WaitPressLongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finishFlow();
    }
}
