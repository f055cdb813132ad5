/*
 * Result callback for a password rename. Code 0 closes the info screen; any other code keeps the
 * screen open and shows the rename-failure toast.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

/**
 * 密码名称修改回调
 * 
 * 
 */
class PasswordNameCallback implements ResponseCallback {

	final PasswordInfoActivity activity;

	PasswordNameCallback(PasswordInfoActivity pwdnfoActivity) {
		activity = pwdnfoActivity;
	}

	@Override
	public void onResult(int i, String s, Object obj) {
		if (i == 0) {
			activity.finishWithSlideOut();
		} else {
			activity.showMessage(R.string.toast_setting_pwd_name_fail);
		}
	}
}
