/*
 * Neutral-style dialog button handler that only dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class MainListNeutralListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    MainListNeutralListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
