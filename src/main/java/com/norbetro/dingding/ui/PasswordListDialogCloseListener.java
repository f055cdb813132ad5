/*
 * Dialog button handler whose click only dismisses the dialog. The stored activity reference is
 * never read here.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * 关闭密码列表弹窗
 * 
 * 
 */

class PasswordListDialogCloseListener implements android.content.DialogInterface.OnClickListener {

	final PasswordListActivity activity;

	PasswordListDialogCloseListener(PasswordListActivity passwordlistactivity) {
		activity = passwordlistactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
