/*
 * Forwards a click on the dialog's left button to the builder's negativeListener with the dialog
 * and BUTTON_NEGATIVE. The listener is read from the builder at click time, and dismissing is left
 * to that listener.
 */
package com.norbetro.dingding.ui.lib;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final AlertDialogBuilder builder;
    private final CustomDialog dialog;

    NegativeClickListener(AlertDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
