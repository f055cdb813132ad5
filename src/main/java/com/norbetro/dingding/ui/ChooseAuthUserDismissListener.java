/*
 * Positive-button handler for the send-failure alert, which only dismisses the dialog and never
 * uses its handler.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class ChooseAuthUserDismissListener implements DialogInterface.OnClickListener {
	final ChooseAuthUserHandler handler;
	ChooseAuthUserDismissListener(ChooseAuthUserHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
