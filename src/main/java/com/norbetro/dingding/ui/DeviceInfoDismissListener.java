/*
 * Dialog button handler in DeviceInfoActivity that only dismisses its dialog and leaves the
 * activity unchanged.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceInfoDismissListener implements DialogInterface.OnClickListener {
	final DeviceInfoActivity activity;

	DeviceInfoDismissListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
