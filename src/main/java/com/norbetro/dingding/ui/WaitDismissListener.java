/*
 * Dialog button handler for WaitPressLongActivity that only closes the dialog, leaving the screen
 * and its state unchanged.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class WaitDismissListener implements DialogInterface.OnClickListener {
    final WaitPressLongActivity activity;

    WaitDismissListener(final WaitPressLongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
