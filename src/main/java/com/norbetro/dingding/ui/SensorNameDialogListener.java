/*
 * Takes the typed text from a CustomDialog and passes it to updateDescription when it is
 * non-empty, then dismisses the dialog in either case.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.dingding.ui.lib.CustomDialog;

class SensorNameDialogListener implements DialogInterface.OnClickListener {
    final SensorInfoActivity activity;
    
    SensorNameDialogListener(SensorInfoActivity sensorInfoActivity) {
        this.activity = sensorInfoActivity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The cast requires this listener to be attached only to a CustomDialog; any other dialog
        // throws ClassCastException.
        CustomDialog dia = (CustomDialog)arg0;
        String value = dia.getInputText();
        if (!TextUtils.isEmpty(value)) {
            activity.updateDescription(value);
        }
        arg0.dismiss();
    }
}
