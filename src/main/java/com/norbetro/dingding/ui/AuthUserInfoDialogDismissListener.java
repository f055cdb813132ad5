/*
 * Dialog button listener that dismisses the dialog whose button was pressed and takes no other
 * action.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AuthUserInfoDialogDismissListener implements
		DialogInterface.OnClickListener {
	final AuthUserInfoActivity activity;

	AuthUserInfoDialogDismissListener(
			AuthUserInfoActivity paramAuthUserInfoActivity) {
		this.activity = paramAuthUserInfoActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
