/*
 * Closes its dialog on any button and does nothing more; onClick carries no @Override, but its
 * signature still implements DialogInterface.OnClickListener.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The activity reference is kept but never read.
 */
class AuthUserListDismissListener implements DialogInterface.OnClickListener {
    final AuthUserListActivity activity;

     AuthUserListDismissListener(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
