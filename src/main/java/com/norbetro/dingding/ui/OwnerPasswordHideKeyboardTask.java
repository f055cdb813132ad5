/*
 * Runnable that calls DialogUtil.showKeyboard for AddOwnerPasswordActivity's newPwdEdit field,
 * using the application context.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class OwnerPasswordHideKeyboardTask implements Runnable {
	final AddOwnerPasswordActivity activity;

	OwnerPasswordHideKeyboardTask(AddOwnerPasswordActivity paramAddOwnerPasswordActivity) {
		this.activity = paramAddOwnerPasswordActivity;
	}

	public void run() {
		DialogUtil.showKeyboard(activity.getApplicationContext(),
				activity.newPwdEdit);
	}
}
