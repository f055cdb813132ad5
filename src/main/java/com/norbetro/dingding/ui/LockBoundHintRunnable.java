/*
 * Runnable that shows a non-cancelable dialog on the add-device guide screen with the
 * toast_lock_has_binded string and one OK button that only dismisses it. Each run builds a new
 * dialog.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class LockBoundHintRunnable implements Runnable {

	LockBoundHintRunnable(AddDeviceGuideActivity addDeviceGuideActivity) {
		activity = addDeviceGuideActivity;
	}

	@Override
	public void run() {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setMessage(activity.getString(R.string.toast_lock_has_binded)).setCancelable(false)
				.setPositiveButton(R.string.ok, new LockBoundOkListener(this));
		builder.create().show();
	}

	final AddDeviceGuideActivity activity;
}
