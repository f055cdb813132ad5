/*
 * Shows a cancelable dialog confirming the unbind. Only the OK button, via
 * UnbindSuccessOkListener, removes the center locally and leaves the screen.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class UnbindSuccessDialogTask implements Runnable {
    final CenterDetailActivity parent;

    UnbindSuccessDialogTask(CenterDetailActivity parent) {
        this.parent = parent;
    }

    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.parent);
        builder.setTitle(R.string.title_hint).setMessage(R.string.hint_unbind_center_success)
                .setCancelable(true).setPositiveButton(R.string.ok, new UnbindSuccessOkListener(this));
        builder.create().show();
    }
}
