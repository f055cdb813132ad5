/*
 * Dialog button handler that dismisses the dialog and takes no other action.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class MainListOkListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;

    MainListOkListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
