package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Cancel on the unbind confirm dialog; it only closes the dialog.
 */
class UnbindCancelListener2 implements DialogInterface.OnClickListener {

    final UnbindConfirmDialogTask2 task;
    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    }

    UnbindCancelListener2(UnbindConfirmDialogTask2 task) {
        this.task = task;
    }
}
