/*
 * Builds and shows a cancelable hint dialog saying the device is offline. Its negative button only
 * dismisses the dialog. Its positive button starts the activity's background polling before
 * dismissing. Both listeners receive this task so they can reach the activity.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class DeviceOfflineDialogTask implements Runnable {

    final LockerDetailActivity activity;
    @Override
	public void run() {
    	AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(R.string.title_hint).setMessage(R.string.hint_device_offline).setCancelable(true).setNegativeButton(R.string.no, new DeviceOfflineCancelListener(this)).setPositiveButton(
				R.string.ok, new DeviceOfflineOkListener(this));
		builder.create().show();
    }

    DeviceOfflineDialogTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
