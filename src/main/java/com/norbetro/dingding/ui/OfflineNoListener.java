/*
 * Negative button of the offline-unbind prompt: it only dismisses the dialog, so no force unbind
 * is started.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class OfflineNoListener implements DialogInterface.OnClickListener {
    final OfflineUnbindDialogTask parent;

    OfflineNoListener(OfflineUnbindDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
