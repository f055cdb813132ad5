/*
 * InputWatcher that copies a newly chosen start and stop time into AddPasswordActivity and
 * refreshes its validity views.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.InputWatcher;

class AddPasswordPermissionCallback implements InputWatcher {
	final AddPasswordActivity activity;

	AddPasswordPermissionCallback(
			AddPasswordActivity paramAddPasswordActivity) {
		this.activity = paramAddPasswordActivity;
	}

	public void onRangeSelected(boolean changed, long paramLong1,
			long paramLong2) {
		// A range reported with changed false leaves the stored times and the views as they were.
		if (changed) {
			this.activity.startTime = paramLong1;
			this.activity.stopTime = paramLong2;
			activity.updateValidityViews();
		}
	}
}
