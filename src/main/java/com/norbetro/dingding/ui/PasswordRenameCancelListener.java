/*
 * Cancel button for the rename dialog. It dismisses the dialog without saving; the task reference
 * goes unused.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class  PasswordRenameCancelListener implements android.content.DialogInterface.OnClickListener {
	final PasswordRenameDialogTask task;

	PasswordRenameCancelListener(PasswordRenameDialogTask pwdRenameDialogTask) {
		task = pwdRenameDialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
