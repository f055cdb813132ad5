/*
 * Response callback on AuthUserInfoActivity. Result code 0 closes the screen through
 * finishWithSlideOut, and any other code shows the toast_setting_notify_fail message while the
 * screen stays open.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

class AuthUserInfoNotifyCallback implements
		ResponseCallback {
	final AuthUserInfoActivity activity;

	AuthUserInfoNotifyCallback(
			AuthUserInfoActivity paramAuthUserInfoActivity) {
		this.activity = paramAuthUserInfoActivity;
	}

	public void onResult(int paramInt, String paramString, Object paramObject) {
		if (paramInt == 0) {
			activity.finishWithSlideOut();
		} else {
			activity.showMessage(R.string.toast_setting_notify_fail);
		}
	}
}
