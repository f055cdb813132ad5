/*
 * Dismisses the dialog on a click and nothing else, so this button leaves every state unchanged;
 * the activity reference is never read.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AccountLogoutCancelListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    AccountLogoutCancelListener(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
