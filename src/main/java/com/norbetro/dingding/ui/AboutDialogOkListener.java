/*
 * Dialog button handler for the about screen: pressing the button only dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AboutDialogOkListener implements DialogInterface.OnClickListener {
    final AboutDdingActivity activity;

    AboutDialogOkListener(AboutDdingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
