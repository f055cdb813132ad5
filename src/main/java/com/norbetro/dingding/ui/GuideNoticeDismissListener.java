/*
 * Dialog button handler tied to the add-device guide screen; pressing it just dismisses the dialog
 * and leaves the activity untouched.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class GuideNoticeDismissListener implements
		DialogInterface.OnClickListener {
	GuideNoticeDismissListener(AddDeviceGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final AddDeviceGuideActivity activity;
}
