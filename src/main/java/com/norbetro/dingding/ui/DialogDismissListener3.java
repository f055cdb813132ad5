package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DialogDismissListener3 implements DialogInterface.OnClickListener {
	final DeviceInfoActivity activity;

	DialogDismissListener3(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
