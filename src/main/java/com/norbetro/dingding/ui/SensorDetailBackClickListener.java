/*
 * Back button of SensorDetailActivity. It hands navigation to goBack.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * The click only calls goBack.
 */
class SensorDetailBackClickListener implements View.OnClickListener {
    final SensorDetailActivity activity;
    
    SensorDetailBackClickListener(SensorDetailActivity sensorDetailActivity) {
        this.activity = sensorDetailActivity;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.goBack();
    }
}
