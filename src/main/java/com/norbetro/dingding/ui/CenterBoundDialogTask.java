/*
 * Shows a non-cancelable dialog naming the account that already owns the gateway. Its only button,
 * BoundDialogOkListener, both dismisses the dialog and closes the capture screen.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class CenterBoundDialogTask implements Runnable {
    final CaptureActivity activity;
    private final String ownerName;

    CenterBoundDialogTask(CaptureActivity activity, String ownerName) {
        this.activity = activity;
        this.ownerName = ownerName;
    }

    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        builder.setMessage("该网关已被" + this.ownerName + "绑定")
        .setCancelable(false)
        .setPositiveButton(R.string.ok, new BoundDialogOkListener(this));
        builder.create().show();
    }
}
