/*
 * Deferred task that hides the soft keyboard for whichever view has focus in the activity's second
 * dialog. It does nothing while that dialog is null.
 */
package com.norbetro.dingding.ui;

import android.content.Context;

import com.norbetro.dingding.util.DialogUtil;

class DeviceInfoHideKeyboardRunnable implements Runnable {
	final DeviceInfoActivity activity;

	DeviceInfoHideKeyboardRunnable(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mDialog2 != null) {
			final Context context = activity.getApplicationContext();
			DialogUtil.hideKeyboard(context, activity.mDialog2.getCurrentFocus());
		}
	}
}
