/*
 * The OK listener reaches the activity through the dialog task it was built with. syncStatus runs
 * before the dialog closes, on the thread that delivered the click.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * OK on the unbind confirm dialog calls syncStatus, then closes the dialog.
 */
class LockerDetailUnbindConfirmOkListener implements DialogInterface.OnClickListener {

    final LockerDetailUnbindConfirmDialogTask task;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.syncStatus();
        dialog.dismiss();
    }

    LockerDetailUnbindConfirmOkListener(LockerDetailUnbindConfirmDialogTask task) {
        this.task = task;
    }
}
