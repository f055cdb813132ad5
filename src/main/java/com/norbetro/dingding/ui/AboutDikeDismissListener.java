/*
 * Dialog button handler for the about screen that closes the dialog it belongs to and does nothing
 * else.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class AboutDikeDismissListener implements DialogInterface.OnClickListener {
    final AboutDikeActivity activity;

    AboutDikeDismissListener(AboutDikeActivity aboutDikeActivity) {
        this.activity = aboutDikeActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
