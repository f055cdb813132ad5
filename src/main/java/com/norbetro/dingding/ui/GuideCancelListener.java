/*
 * Dialog button handler for the add-device guide screen that only dismisses the dialog; the stored
 * activity is never used.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class GuideCancelListener implements
		DialogInterface.OnClickListener {
	GuideCancelListener(AddDeviceGuideActivity addDeviceGuideActivity) {
		activity = addDeviceGuideActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final AddDeviceGuideActivity activity;
}
