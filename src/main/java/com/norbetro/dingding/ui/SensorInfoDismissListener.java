/*
 * Dialog button handler that just dismisses the dialog without changing anything on
 * SensorInfoActivity.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class SensorInfoDismissListener implements DialogInterface.OnClickListener {
    final SensorInfoActivity activity;
    
    SensorInfoDismissListener(SensorInfoActivity sensorInfoActivity) {
        this.activity = sensorInfoActivity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
