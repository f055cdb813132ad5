/*
 * Runnable that dismisses the activity's listener dialog when it is showing, then nulls the field
 * so the next show task builds a new dialog.
 */
package com.norbetro.dingding.ui;

class CenterViewDismissDialogTask implements Runnable {
	final CenterViewActivity activity;
	CenterViewDismissDialogTask (CenterViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.listener != null 
				&& activity.listener.isShowing()) {
			activity.listener.dismiss();
			activity.listener = null;
		}
		
	}

}
