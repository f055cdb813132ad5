/*
 * Back button handler that closes the password info screen through the activity's slide-out
 * finish.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * 密码信息页面返回监听
 * 
 * 
 */
class PasswordInfoBackListener implements android.view.View.OnClickListener {

	final PasswordInfoActivity activity;

	PasswordInfoBackListener(PasswordInfoActivity pwdnfoActivity) {
		activity = pwdnfoActivity;
	}

	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
