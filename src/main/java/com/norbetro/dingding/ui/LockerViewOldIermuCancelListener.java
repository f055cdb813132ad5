/*
 * Cancel button for a LockerViewActivityOld dialog. Closing goes through the DialogInterface
 * handed to onClick.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the activity is not used.
 */
class LockerViewOldIermuCancelListener implements DialogInterface.OnClickListener {
	final LockerViewActivityOld activity;

	LockerViewOldIermuCancelListener(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
