/*
 * Paired with LockerDetailUnbindConfirmOkListener by the dialog task. Cancelling leaves the locker
 * bound and calls nothing on the activity.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Cancel on the unbind confirm dialog; it only closes the dialog.
 */
class LockerDetailUnbindCancelListener implements DialogInterface.OnClickListener {

    final LockerDetailUnbindConfirmDialogTask task;
    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    }

    LockerDetailUnbindCancelListener(LockerDetailUnbindConfirmDialogTask task) {
        this.task = task;
    }
}
