/*
 * Invite-button handler for the prompt from ChooseAuthUserInviteDialogTask. It closes the dialog
 * and then calls fetchUserInfo on the task's activity with the same user name.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class ChooseAuthUserInviteConfirmListener implements DialogInterface.OnClickListener {
	final ChooseAuthUserInviteDialogTask task;
	private final String userName;

	ChooseAuthUserInviteConfirmListener(ChooseAuthUserInviteDialogTask task, final String userName) {
		this.task = task;
		this.userName = userName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.activity.fetchUserInfo(userName);
	}

}
