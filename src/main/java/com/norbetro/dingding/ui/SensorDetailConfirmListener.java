/*
 * Dialog button handler that calls the activity's unbindDevice first and only then dismisses the
 * dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class SensorDetailConfirmListener implements DialogInterface.OnClickListener {
    final SensorDetailActivity activity;
    
    SensorDetailConfirmListener(SensorDetailActivity sensorDetailActivity) {
        this.activity = sensorDetailActivity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.unbindDevice();
        arg0.dismiss();
    }
}
