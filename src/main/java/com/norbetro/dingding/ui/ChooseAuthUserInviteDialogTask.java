/*
 * Runnable that shows a cancelable alert with invite and cancel buttons for one user name. Invite
 * passes the name to ChooseAuthUserInviteConfirmListener, which reaches the activity through this
 * task; cancel only closes the dialog.
 */
package com.norbetro.dingding.ui;

import android.app.Dialog;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class ChooseAuthUserInviteDialogTask implements Runnable {
	final ChooseAuthUserActivity activity;
	private final String userName;
	ChooseAuthUserInviteDialogTask(ChooseAuthUserActivity act, final String userName) {
		this.activity = act;
		this.userName = userName;
	}

	@Override
	public void run() {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
		dialogBuilder.setTitle(R.string.title_hint)
				.setMessage(R.string.user_not_exists_hint)
				.setCancelable(true)
				.setPositiveButton(R.string.invite, new ChooseAuthUserInviteConfirmListener(this,userName))
				.setNegativeButton(R.string.cancel, new ChooseAuthUserInviteCancelListener(this));
		// A new dialog is built on each run, so running the task twice stacks two prompts.
		Dialog inputDlg = dialogBuilder.create();
		inputDlg.show();
	}

}
