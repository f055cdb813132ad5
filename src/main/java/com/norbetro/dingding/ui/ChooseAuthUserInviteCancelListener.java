/*
 * Negative-button handler for the invite prompt; it only closes the dialog, and no invite is sent.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class ChooseAuthUserInviteCancelListener implements DialogInterface.OnClickListener {
	final ChooseAuthUserInviteDialogTask task;
	ChooseAuthUserInviteCancelListener(ChooseAuthUserInviteDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
