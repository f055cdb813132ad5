/*
 * Every click, on whatever view, closes the sub-device screen through the activity's
 * finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class SubDeviceRefreshClickListener implements View.OnClickListener {
    private final SubDeviceListActivity activity;

    SubDeviceRefreshClickListener(SubDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishWithSlideOut();
    }
}
