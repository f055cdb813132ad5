/*
 * Runnable that dismisses the fragment's loadingDialog when it is showing and nulls the field, so
 * CenterViewFragmentShowDialogTask creates a fresh dialog on its next run.
 */
package com.norbetro.dingding.ui;

class CenterViewFragmentDismissDialogTask implements Runnable {
	final CenterViewFragment fragment;
	CenterViewFragmentDismissDialogTask (CenterViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.loadingDialog != null 
				&& fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
			fragment.loadingDialog = null;
		}
		
	}

}
