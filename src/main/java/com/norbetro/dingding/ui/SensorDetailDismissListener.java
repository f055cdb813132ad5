/*
 * Dialog button handler that only dismisses the dialog, leaving SensorDetailActivity and its
 * device untouched.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class SensorDetailDismissListener implements DialogInterface.OnClickListener {
    final SensorDetailActivity activity;
    
    SensorDetailDismissListener(SensorDetailActivity sensorDetailActivity) {
        this.activity = sensorDetailActivity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
