/*
 * Dismisses the dialog on any button click and does nothing else; onClick never reads the stored
 * activity.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AboutDikeCallCancelListener implements DialogInterface.OnClickListener {

    final AboutDikeActivity activity;

    AboutDikeCallCancelListener(AboutDikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
