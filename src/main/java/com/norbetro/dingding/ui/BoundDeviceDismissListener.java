/*
 * Dismisses the bound-device alert, then finishes the CameraActivity reached through the owning
 * BoundDeviceDialog with its slide-out exit.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class BoundDeviceDismissListener implements DialogInterface.OnClickListener {
	final BoundDeviceDialog owner;

	BoundDeviceDismissListener(BoundDeviceDialog owner)
    {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    	owner.activity.finishWithSlideOut();
    }
}
