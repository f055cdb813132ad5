/*
 * OK button of the hint dialog that LockerDetailHandler shows for message 6; clicking it only
 * dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class HandlerDialogDismissListener implements DialogInterface.OnClickListener {

    final LockerDetailHandler handler;

    HandlerDialogDismissListener(LockerDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
