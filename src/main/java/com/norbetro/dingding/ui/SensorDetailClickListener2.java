package com.norbetro.dingding.ui;

import android.view.View;

/**
 * The click only calls isTopActivityOwnPackage.
 */
class SensorDetailClickListener2 implements View.OnClickListener {
    final SensorDetailActivity activity;
    
    SensorDetailClickListener2(SensorDetailActivity sensorDetailActivity) {
        this.activity = sensorDetailActivity;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.goBack();
    }
}
