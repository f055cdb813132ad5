/*
 * Negative-button listener for the name edit dialog built by ShowNameEditDialogTask. It dismisses
 * the dialog and leaves the nickname unchanged.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class NameDialogCancelListener implements DialogInterface.OnClickListener {
	final ShowNameEditDialogTask task;

	NameDialogCancelListener(ShowNameEditDialogTask paramAuthUserInfoActivity) {
		this.task = paramAuthUserInfoActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
