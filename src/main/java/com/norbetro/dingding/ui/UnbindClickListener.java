package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class UnbindClickListener implements android.content.DialogInterface.OnClickListener {
	final DeviceDetailActivity activity;
	UnbindClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.isTopActivityOwnPackage();
			dialog.dismiss();
		}
	}
