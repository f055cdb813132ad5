/*
 * Positive button of the device-offline dialog: it starts background polling on the activity that
 * owns the task, then dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceOfflineOkListener implements DialogInterface.OnClickListener {

    final DeviceOfflineDialogTask task;
    @Override
	public void onClick(DialogInterface dialog, int which) {
       task.activity.startBackgroundPoll();
        dialog.dismiss();
    }

    DeviceOfflineOkListener(DeviceOfflineDialogTask task) {
        this.task = task;
    }
}
