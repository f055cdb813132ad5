/*
 * Confirm button of the offline-unbind prompt: asks the detail activity to start the force unbind,
 * then closes the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class OfflineOkListener implements DialogInterface.OnClickListener {
    final OfflineUnbindDialogTask parent;

    OfflineOkListener(OfflineUnbindDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.parent.parent.startForceUnbindThread();
        dialog.dismiss();
    }
}
