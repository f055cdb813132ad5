/*
 * Runnable that dismisses the activity's loading dialog if it is showing and clears the reference,
 * so ShowProgressDialogTask builds a fresh one.
 */
package com.norbetro.dingding.ui;

class DismissProgressDialogTask implements Runnable {
	final LockerViewActivity activity;

	DismissProgressDialogTask(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
