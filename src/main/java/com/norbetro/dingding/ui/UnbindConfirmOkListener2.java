package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * OK on the unbind confirm dialog calls syncStatus, then closes the dialog.
 */
class UnbindConfirmOkListener2 implements DialogInterface.OnClickListener {

    final UnbindConfirmDialogTask2 task;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.syncStatus();
        dialog.dismiss();
    }

    UnbindConfirmOkListener2(UnbindConfirmDialogTask2 task) {
        this.task = task;
    }
}
