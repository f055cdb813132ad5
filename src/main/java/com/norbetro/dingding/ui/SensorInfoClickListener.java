/*
 * Click handler that closes SensorInfoActivity through its slide-out exit, whatever view fired the
 * click.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class SensorInfoClickListener implements View.OnClickListener {
    final SensorInfoActivity activity;
    
    SensorInfoClickListener(SensorInfoActivity sensorInfoActivity) {
        this.activity = sensorInfoActivity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finishWithSlideOut();
    }
}
