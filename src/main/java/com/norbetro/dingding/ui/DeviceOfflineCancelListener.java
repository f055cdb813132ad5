/*
 * Dismisses the device-offline dialog when its negative button is clicked, with no other effect.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceOfflineCancelListener implements DialogInterface.OnClickListener {

    final DeviceOfflineDialogTask task;

    @Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }

    DeviceOfflineCancelListener(DeviceOfflineDialogTask task) {
        this.task = task;
    }
}
