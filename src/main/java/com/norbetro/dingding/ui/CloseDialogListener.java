/*
 * Dialog button handler for the old locker view whose only effect is dismissing the dialog it
 * belongs to.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final LockerViewActivityOld activity;

	CloseDialogListener(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
