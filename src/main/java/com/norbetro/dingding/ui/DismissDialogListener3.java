package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the handler field is not read.
 */
class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final LockerViewHandler handler;

	DismissDialogListener3(LockerViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
