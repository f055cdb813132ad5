/*
 * Handles the OK button of the gateway-already-bound dialog by dismissing it and then closing the
 * capture screen with its slide-out transition.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class BoundDialogOkListener implements DialogInterface.OnClickListener {
    final CenterBoundDialogTask parent;

    BoundDialogOkListener(CenterBoundDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.parent.activity.finishWithSlideOut();
    }
}
