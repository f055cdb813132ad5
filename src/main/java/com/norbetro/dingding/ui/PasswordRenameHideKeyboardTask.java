/*
 * Opens the soft keyboard for the rename dialog's currently focused view. It does nothing if the
 * activity no longer holds a rename dialog.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class PasswordRenameHideKeyboardTask implements Runnable {
	final PasswordRenameDialogTask task;

	PasswordRenameHideKeyboardTask(PasswordRenameDialogTask pwdRenameDialogTask) {
		task = pwdRenameDialogTask;
	}

	public void run() {
		if (task.activity.renameDialog != null) {
			DialogUtil.showKeyboard(task.activity.getApplicationContext(), task.activity.renameDialog.getCurrentFocus());
		}
	}
}
