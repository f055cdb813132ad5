/*
 * Cancel button of MainControlActivity's quit dialog. Only the DialogInterface given to the click
 * is used.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the quit dialog.
 */
class QuitCancelListener implements DialogInterface.OnClickListener {
	final MainControlActivity activity;

	QuitCancelListener(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
