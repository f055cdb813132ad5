/*
 * Back button handler that closes the password list screen with the activity's slide-out
 * transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * 返回按钮
 * 
 * 
 */

class PasswordListBackListener implements android.view.View.OnClickListener {

	final PasswordListActivity activity;

	PasswordListBackListener(PasswordListActivity passwordlistactivity) {
		activity = passwordlistactivity;
	}

	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
