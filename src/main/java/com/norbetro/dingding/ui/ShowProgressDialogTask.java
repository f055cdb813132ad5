/*
 * Runnable that shows the activity's shared loading dialog as non-cancelable, building it once
 * from the given title and message. DismissProgressDialogTask later dismisses it and clears the
 * reference.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.DialogBuilder;

class ShowProgressDialogTask implements Runnable {
	private final String title;
	private final String message;
	final LockerViewActivity activity;

	ShowProgressDialogTask(LockerViewActivity activity, String title,
	                       String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// An existing dialog is reused unchanged, so a new title or message appears only after
			// a dismissal.
			if (activity.loadingDialog == null) {
				DialogBuilder builder = new DialogBuilder(activity);
				activity.loadingDialog = builder.setTitle(title).setMessage(message).create();
			}
			activity.loadingDialog.setCanceledOnTouchOutside(false);
			activity.loadingDialog.setCancelable(false);
			if (!activity.loadingDialog.isShowing()) {
				activity.loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the field after any failure lets the next run build a new dialog.
			activity.loadingDialog = null;
		}
	}
}
