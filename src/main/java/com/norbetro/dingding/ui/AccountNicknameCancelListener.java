/*
 * Closes its dialog on any click without touching the activity it holds, so this listener applies
 * nothing that was entered in the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AccountNicknameCancelListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    AccountNicknameCancelListener(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
