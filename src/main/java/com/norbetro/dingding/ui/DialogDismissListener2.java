package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener{
	final DeviceDetailActivity activity;
	DialogDismissListener2(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
		}
	}
