/*
 * Closes the shared progress dialog only when it is showing, then clears the field, so
 * ProgressDialogShower builds a fresh one next time.
 */
package com.norbetro.dingding.ui;

/**
 * Internal runnable that dismisses the dialog.
 */
class ProgressDialogDismisser implements Runnable {
	
	final BaseActivity activity;
 
    ProgressDialogDismisser(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
        	activity.dialog.dismiss();
        	activity.dialog = null;
        }
    }
}
