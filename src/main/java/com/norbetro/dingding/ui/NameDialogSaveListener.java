/*
 * Save-button listener for the name edit dialog. It reads the typed text from the CustomDialog and
 * passes it to the activity's updateNickname.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.dingding.ui.lib.CustomDialog;

class NameDialogSaveListener implements DialogInterface.OnClickListener {
	final ShowNameEditDialogTask task;

	NameDialogSaveListener(ShowNameEditDialogTask paramAuthUserInfoActivity) {
		this.task = paramAuthUserInfoActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String str = ((CustomDialog) paramDialogInterface).getInputText();
		// Empty input skips the update, but the dialog is dismissed either way.
		if (!TextUtils.isEmpty(str))
			task.activity.updateNickname(str);
		paramDialogInterface.dismiss();
	}
}
