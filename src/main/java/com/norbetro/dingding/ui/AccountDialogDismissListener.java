/*
 * Click handler for a view inside a dialog that closes that dialog when tapped.
 */
package com.norbetro.dingding.ui;

import android.app.Dialog;
import android.view.View;

class AccountDialogDismissListener implements View.OnClickListener {
    final AccountActivity activity;
    private final Dialog dialog;

    AccountDialogDismissListener(final AccountActivity activity, final Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Only dismisses the dialog; the account screen stays open and no other state changes.
        dialog.dismiss();
    }
}
