package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Back button of the center list title bar: leaves the list.
 */
class CenterAddClickListener implements View.OnClickListener {
    final CenterListActivity activity;

    CenterAddClickListener(CenterListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finishWithSlideOut();
    }
}
