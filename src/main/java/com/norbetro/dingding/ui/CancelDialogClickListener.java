/*
 * Dialog button handler for DeviceDetailActivity that only dismisses the dialog; the stored
 * activity is never read.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final DeviceDetailActivity activity;
	CancelDialogClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	}
