/*
 * Activity counterpart of CenterViewFragmentShowDialogTask. It shows a dialog stored in
 * activity.listener that the user cannot cancel, and builds it from title and message only when
 * that field is null.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.DialogBuilder;

class CenterViewShowDialogTask implements Runnable {
	final CenterViewActivity activity;
	private final String title;
	private final String message;
	CenterViewShowDialogTask(CenterViewActivity activity, String title, String message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			if (activity.listener == null) {
				DialogBuilder builder = new DialogBuilder(activity);
				activity.listener = builder.setTitle(title)
						.setMessage(message).create();
			}
			
			// The flags are set on every run, so the dialog closes only through
			// CenterViewDismissDialogTask.
			activity.listener.setCanceledOnTouchOutside(false);
			activity.listener.setCancelable(false);
			if (!activity.listener.isShowing()) {
				activity.listener.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The field is nulled after a failure so that a later run retries creation.
			activity.listener = null;
		}
		
	}

}
