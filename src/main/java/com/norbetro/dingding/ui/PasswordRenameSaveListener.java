/*
 * Save button for the rename dialog. It asks the activity to rename only when the entered text is
 * not empty, then dismisses the dialog either way. Empty input is therefore dropped with no
 * message.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.dingding.ui.lib.CustomDialog;

class  PasswordRenameSaveListener implements android.content.DialogInterface.OnClickListener {
	final PasswordRenameDialogTask task;

	PasswordRenameSaveListener(PasswordRenameDialogTask pwdRenameDialogTask) {
		task = pwdRenameDialogTask;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		CustomDialog customdialog = (CustomDialog) dialog;
		String text = customdialog.getInputText();
		if (!TextUtils.isEmpty(text)) {
			task.activity.renamePassword(text);
		}
		dialog.dismiss();
	}
}
