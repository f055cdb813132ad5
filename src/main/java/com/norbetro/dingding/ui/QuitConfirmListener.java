/*
 * Closes the dialog, then every activity recorded in ActivityStack, and finally
 * MainControlActivity itself.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * "Quit" in the quit dialog: closes every screen of the app.
 */
class QuitConfirmListener implements DialogInterface.OnClickListener {
	final MainControlActivity activity;

	QuitConfirmListener(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ActivityStack.getInstance().finishAll();
		activity.finish();
	}
}
