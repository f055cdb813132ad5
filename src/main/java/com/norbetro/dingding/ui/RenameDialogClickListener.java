/*
 * Rename-dialog OK handler: it reads the typed name from the CustomDialog and passes it to
 * renameDevice.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.dingding.ui.lib.CustomDialog;

class RenameDialogClickListener implements DialogInterface.OnClickListener {
	final DeviceDetailActivity activity;
	RenameDialogClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Assumes the dialog is a CustomDialog; any other dialog type throws
			// ClassCastException here.
			String name = ((CustomDialog)dialog).getInputText();
			// Null or empty input skips the rename, but the dialog still closes.
			if (!TextUtils.isEmpty(name)) {
				activity.renameDevice(name);
			}
			dialog.dismiss();
		}
	}
