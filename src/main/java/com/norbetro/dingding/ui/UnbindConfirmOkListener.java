/*
 * OK button of the unbind confirmation: starts the master unbind on the detail activity, then
 * dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class UnbindConfirmOkListener implements DialogInterface.OnClickListener {
    final UnbindConfirmDialogTask parent;

    UnbindConfirmOkListener(UnbindConfirmDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.parent.parent.startMasterUnbindThread();
        dialog.dismiss();
    }
}
