package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The activity reference is kept but never read.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final AuthUserListActivity activity;

     DialogDismissListener(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
