/*
 * Shows BaseActivity's shared progress dialog and builds it only when the field is null; a dialog
 * that already exists keeps its earlier title and message.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.DialogBuilder;

/**
 * Internal runnable that shows the dialog.
 */
class ProgressDialogShower implements Runnable {
	final BaseActivity activity;
    private final String title;
    private final String message;
 
    ProgressDialogShower(BaseActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }
    @Override
    public void run() {
        try {
            if (activity.dialog == null) {
            	DialogBuilder builder = new DialogBuilder(activity);
            	activity.dialog = builder.setTitle(title).setMessage(message).create();
            }
            // Both flags are set again on every run, so neither the back key nor an outside touch
            // closes the dialog.
            activity.dialog.setCanceledOnTouchOutside(false);
            activity.dialog.setCancelable(false);

            if (!activity.dialog.isShowing()) {
                activity.dialog.show();
            }
        } catch(Exception e) {  
            e.printStackTrace();     
            // Clearing the field after a failure makes the next run build a new dialog.
            activity.dialog = null;
        }
    }
}
