/*
 * Confirm-button handler for a DeviceDetailActivity dialog: it calls unbindDevice on the activity
 * first, then dismisses the dialog, whatever button index is passed.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class ConfirmActionClickListener implements DialogInterface.OnClickListener{
	final DeviceDetailActivity activity;
	ConfirmActionClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.unbindDevice();
			dialog.dismiss();
		}

	}
