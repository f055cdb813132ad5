/*
 * Dialog button handler that dismisses the dialog first and then closes the CameraActivity with
 * its slide-out, so the alert ends the camera screen too.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class CameraDialogDismissListener implements DialogInterface.OnClickListener
{
    final CameraActivity activity;
 
    CameraDialogDismissListener(CameraActivity activity)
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
