/*
 * Dialog button handler that dismisses the dialog first and then closes the CaptureActivity with
 * its slide-out, so the button also ends the capture screen.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class CaptureDialogDismissListener implements DialogInterface.OnClickListener
{
    final CaptureActivity activity;
 
    CaptureDialogDismissListener(CaptureActivity activity)
    {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.finishWithSlideOut();
    }
}
