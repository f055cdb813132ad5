/*
 * OK button of a dialog built on the LockerViewHandler side. The click acts only on the
 * DialogInterface passed in.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the handler field is not read.
 */
class LockerViewBleKeyBusyOkListener implements DialogInterface.OnClickListener {
	final LockerViewHandler handler;

	LockerViewBleKeyBusyOkListener(LockerViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
