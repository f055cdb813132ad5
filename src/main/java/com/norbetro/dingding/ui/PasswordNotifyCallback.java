/*
 * Result callback for a notification-setting change. Code 0 closes the info screen; any other code
 * leaves it open and shows the notify-failure toast.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

/**
 * 提醒设置修改回调
 * 
 * 
 */

class PasswordNotifyCallback implements ResponseCallback {

	final PasswordInfoActivity activity;

	PasswordNotifyCallback(PasswordInfoActivity pwdnfoActivity) {
		activity = pwdnfoActivity;
	}

	@Override
	public void onResult(int i, String s, Object obj) {
		if (i == 0) {
			activity.finishWithSlideOut();
		} else {
			activity.showMessage(R.string.toast_setting_notify_fail);
		}
	}
}
