/*
 * Dialog button handler that deletes the reminder at the position captured when the dialog was
 * built, then dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceViewItemClickListener implements DialogInterface.OnClickListener {
	final DeviceViewActivity activity;
	private final int position;

	DeviceViewItemClickListener(DeviceViewActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Which button was pressed is ignored, and only the stored position decides what is
		// deleted.
		activity.deleteRemindAt(position);
		dialog.dismiss();
	}
}
