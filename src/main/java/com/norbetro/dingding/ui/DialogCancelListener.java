/*
 * Dialog button handler that only dismisses the dialog and never uses the activity it holds.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final DeviceViewActivity activity;

	DialogCancelListener(DeviceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
