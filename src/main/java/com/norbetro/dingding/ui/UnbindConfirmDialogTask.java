/*
 * Builds the cancelable unbind confirmation dialog. OK goes through UnbindConfirmOkListener to
 * start the master unbind, while Cancel or dismissing the dialog leaves the center bound.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class UnbindConfirmDialogTask implements Runnable {
    final CenterDetailActivity parent;

    UnbindConfirmDialogTask(CenterDetailActivity parent) {
        this.parent = parent;
    }

    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.parent);
        builder.setTitle(R.string.title_hint).setMessage(R.string.hint_unbind_center).setCancelable(true)
                .setPositiveButton(R.string.ok, new UnbindConfirmOkListener(this))
                .setNegativeButton(R.string.cancel, new UnbindCancelListener(this));
        builder.create().show();
    }
}
