/*
 * Runnable that dismisses the fragment's loading dialog if it is showing and clears the reference,
 * so ShowLoadingDialogTask builds a fresh one.
 */
package com.norbetro.dingding.ui;

class DismissLoadingDialogTask implements Runnable {
	final LockerViewFragment fragment;

	DismissLoadingDialogTask(LockerViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.popupDialog != null && fragment.popupDialog.isShowing()) {
			fragment.popupDialog.dismiss();
			fragment.popupDialog = null;
		}
	}
}
