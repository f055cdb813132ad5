/*
 * Dismisses the dialog whose button was pressed and does nothing else. It keeps an activity
 * reference that the click never reads.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * 密码列表弹窗消失
 * 
 * 
 */

class PasswordListDialogDismissListener implements android.content.DialogInterface.OnClickListener {

	final PasswordListActivity activity;

	PasswordListDialogDismissListener(PasswordListActivity passwordlistactivity) {
		activity = passwordlistactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
