/*
 * Cancel button of the rename dialog in DeviceDetailActivity. It only dismisses the dialog, so the
 * name stays unchanged.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceDetailRenameCancelListener implements DialogInterface.OnClickListener{
	final DeviceDetailActivity activity;
	DeviceDetailRenameCancelListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
		}
	}
