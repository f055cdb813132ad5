/*
 * Shows a cancelable dialog confirming a forced unbind. Only its OK button, handled by
 * ForceUnbindSuccessOkListener, removes the center locally and leaves the screen.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class ForceUnbindSuccessDialogTask implements Runnable {
    final CenterDetailActivity parent;

    ForceUnbindSuccessDialogTask(CenterDetailActivity parent) {
        this.parent = parent;
    }

    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.parent);
        builder.setTitle(R.string.title_hint).setMessage(R.string.hint_force_unbind_center_success)
                .setCancelable(true).setPositiveButton(R.string.ok, new ForceUnbindSuccessOkListener(this));
        builder.create().show();
    }
}
