package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Starts adding a center.
 */
class CenterAddClickListener implements View.OnClickListener {
    final CenterListActivity activity;

    CenterAddClickListener(CenterListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.startAddCenter();
    }
}
