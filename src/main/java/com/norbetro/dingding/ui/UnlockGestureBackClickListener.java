/*
 * Click handler on the unlock screen that clears the per-user gesture_confirm flag and then starts
 * MainListActivity.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

/**
 * Turns off this user's gesture-confirm setting, then opens MainListActivity.
 */
class UnlockGestureBackClickListener implements View.OnClickListener {
	final UnlockGesturePasswordActivity activity;

	UnlockGestureBackClickListener(final UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// The setting key is the user name followed by "gesture_confirm", so each account has its
		// own flag.
		final String gestureConfirmKey = AccountUtils.getUserName(this.activity.getApplicationContext()) + "gesture_confirm";
		// Stored as false before the new screen starts; this listener does not finish the unlock
		// activity.
		CommonUtils.saveBooleanConfig(this.activity.getApplicationContext(), gestureConfirmKey, false);

		this.activity.startActivity(new Intent(this.activity, MainListActivity.class));
	}
}
