/*
 * Hides the soft keyboard of the activity's edit dialog, using whatever view in it has focus. It
 * is skipped if the dialog is null.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

/**
 * Hides the keyboard for the edit dialog. It does nothing if the dialog has not been created.
 */
class SensorInfoHideKeyboardRunnable implements Runnable {
    final SensorInfoActivity activity;
    
    SensorInfoHideKeyboardRunnable(SensorInfoActivity sensorInfoActivity) {
        this.activity = sensorInfoActivity;
    }
    
    @Override
    public void run() {
        if(activity.editDialog != null){
            DialogUtil.hideKeyboard(activity.getApplicationContext(), activity.
                        editDialog.getCurrentFocus());
            }
    }
}
