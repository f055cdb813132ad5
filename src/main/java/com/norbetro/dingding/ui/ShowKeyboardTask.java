/*
 * Delayed runnable that shows the keyboard for whichever view has focus in the activity's
 * loadingDialog. It does nothing if that dialog is null.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class ShowKeyboardTask implements Runnable {
	final ShowNameEditDialogTask task;

	ShowKeyboardTask(ShowNameEditDialogTask paramAuthUserInfoActivity) {
		this.task = paramAuthUserInfoActivity;
	}

	public void run() {
		if (task.activity.loadingDialog != null)
			DialogUtil.showKeyboard(task.activity.getApplicationContext(),
					task.activity.loadingDialog.getCurrentFocus());
	}
}
