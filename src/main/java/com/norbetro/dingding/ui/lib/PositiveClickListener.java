/*
 * Forwards a click on the dialog's right button to the builder's positiveListener with the dialog
 * and BUTTON_POSITIVE. The listener is read from the builder at click time, and dismissing is left
 * to that listener.
 */
package com.norbetro.dingding.ui.lib;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final AlertDialogBuilder builder;
    private final CustomDialog dialog;

    PositiveClickListener(AlertDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
