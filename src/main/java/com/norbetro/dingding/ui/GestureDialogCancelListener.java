/*
 * Cancel button of the gesture screen's dialog: it only dismisses the dialog and leaves the
 * activity's state as it was.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class GestureDialogCancelListener implements DialogInterface.OnClickListener {

    final GestureActivity activity;
    GestureDialogCancelListener(GestureActivity gestureactivity)
    {
        this.activity = gestureactivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
