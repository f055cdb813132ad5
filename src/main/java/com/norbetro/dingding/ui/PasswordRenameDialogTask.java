/*
 * Shows a cancelable rename dialog prefilled with the current password name, with save and cancel
 * handlers. The dialog is stored on the activity, where the keyboard task later looks it up.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;

class PasswordRenameDialogTask implements Runnable {
	final PasswordInfoActivity activity;

	PasswordRenameDialogTask(PasswordInfoActivity pwdnfoActivity) {
		activity = pwdnfoActivity;
	}

	public void run() {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
		CustomDialog dialog = dialogBuilder.setCancelable(true).setEditText(true, activity.pwdNameText.getText().toString(), false).setPositiveButton(R.string.save, new PasswordRenameSaveListener(this)).setNegativeButton(R.string.cancel, new PasswordRenameCancelListener(this)).create();
		activity.renameDialog = dialog;
		activity.renameDialog.show();
		Handler handler = new Handler();
		// The keyboard request runs 30 milliseconds after show, on the looper of the thread
		// running this task, through a Handler created for that purpose.
		handler.postDelayed(new PasswordRenameHideKeyboardTask(this), 30L);
	}
}
