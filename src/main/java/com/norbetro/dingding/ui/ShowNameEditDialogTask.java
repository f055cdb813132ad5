/*
 * Builds a cancelable dialog with an edit field filled in from the activity's userNameView, plus
 * save and cancel buttons. It stores the dialog in the activity's loadingDialog and shows it.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class ShowNameEditDialogTask implements Runnable {
	final AuthUserInfoActivity activity;

	ShowNameEditDialogTask(AuthUserInfoActivity paramAuthUserInfoActivity) {
		this.activity = paramAuthUserInfoActivity;
	}

	public void run() {
		AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(
				activity);
		localAlertDialogBuilder
				.setCancelable(true)
				.setEditText(true, activity.userNameView.getText().toString(),
						false)
				.setPositiveButton(R.string.save,
						new NameDialogSaveListener(this))
				.setNegativeButton(R.string.cancel,
						new NameDialogCancelListener(this));
		activity.loadingDialog = localAlertDialogBuilder.create();
		activity.loadingDialog.show();
		// Posted 30 ms after the dialog is shown. ShowKeyboardTask reads loadingDialog's focused
		// view, so the dialog must already be assigned and shown at this point.
		new Handler().postDelayed(new ShowKeyboardTask(this), 30L);
	}
}
