/*
 * Builds and shows an alert with a single OK button handled by ForceUnbindConfirmListener, which
 * receives this task to reach the activity. The task must run on the UI thread.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

/**
 * Shows the force-unbind success dialog; the device entry is removed only once OK is pressed.
 */
class LockerDetailForceUnbindSuccessDialogTask implements Runnable {

    final LockerDetailActivity activity;
    @Override
	public void run() {
    	AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		// Cancelable, so dismissing without OK leaves the locker entry in place.
		builder.setTitle(R.string.title_hint).setMessage(R.string.hint_force_unbind_device_success).setCancelable(true).setPositiveButton(R.string.ok, new ForceUnbindConfirmListener(this));
		builder.create().show();
    }

    LockerDetailForceUnbindSuccessDialogTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
