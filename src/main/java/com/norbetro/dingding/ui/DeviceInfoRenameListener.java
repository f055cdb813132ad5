/*
 * Rename dialog button handler that reads the typed name and asks the activity to rename the
 * device.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbetro.dingding.ui.lib.CustomDialog;

class DeviceInfoRenameListener implements DialogInterface.OnClickListener {
	final DeviceInfoActivity activity;

	DeviceInfoRenameListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The dialog must be a CustomDialog, or this cast throws.
		CustomDialog dlg = (CustomDialog) dialogInterface;
		String name = dlg.getInputText();
		// Empty or null input skips the rename, but the dialog is still dismissed.
		if (!TextUtils.isEmpty(name)) {
			activity.renameDevice(name);
		}
		dialogInterface.dismiss();
	}
}
