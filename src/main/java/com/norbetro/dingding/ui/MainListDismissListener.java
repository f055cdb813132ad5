/*
 * Dialog button handler whose click only dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class MainListDismissListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    MainListDismissListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
