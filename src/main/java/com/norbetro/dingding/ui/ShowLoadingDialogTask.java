/*
 * Runnable that shows the fragment's shared loading dialog as non-cancelable, building it once
 * from the given title and message. DismissLoadingDialogTask later dismisses it and clears the
 * reference.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.DialogBuilder;

class ShowLoadingDialogTask implements Runnable {
	private final String title;
	private final String message;
	final LockerViewFragment fragment;

	ShowLoadingDialogTask(LockerViewFragment fragment, String title,
						  String message) {
		this.fragment = fragment;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// An existing dialog is reused unchanged, so a new title or message appears only after
			// a dismissal.
			if (fragment.popupDialog == null) {
				DialogBuilder builder = new DialogBuilder(fragment.getActivity());
				fragment.popupDialog = builder.setTitle(title).setMessage(message).create();
			}
			fragment.popupDialog.setCanceledOnTouchOutside(false);
			fragment.popupDialog.setCancelable(false);
			if (!fragment.popupDialog.isShowing()) {
				fragment.popupDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the field after any failure lets the next run build a new dialog.
			fragment.popupDialog = null;
		}
	}
}
