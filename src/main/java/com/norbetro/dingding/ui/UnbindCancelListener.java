/*
 * Cancel button of the unbind confirmation dialog: dismisses it without starting any unbind
 * request.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class UnbindCancelListener implements DialogInterface.OnClickListener {
    final UnbindConfirmDialogTask parent;

    UnbindCancelListener(UnbindConfirmDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
