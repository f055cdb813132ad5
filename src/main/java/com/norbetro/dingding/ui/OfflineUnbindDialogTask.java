/*
 * Builds the cancelable prompt about unbinding while the center is offline. The No button just
 * closes it, and OK starts the force unbind through OfflineOkListener.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class OfflineUnbindDialogTask implements Runnable {
    final CenterDetailActivity parent;

    OfflineUnbindDialogTask(CenterDetailActivity parent) {
        this.parent = parent;
    }

    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.parent);
        builder.setTitle(R.string.title_hint).setMessage(R.string.hint_unbind_center_when_center_offline)
                .setCancelable(true).setNegativeButton(R.string.no, new OfflineNoListener(this))
                .setPositiveButton(R.string.ok, new OfflineOkListener(this));
        builder.create().show();
    }
}
