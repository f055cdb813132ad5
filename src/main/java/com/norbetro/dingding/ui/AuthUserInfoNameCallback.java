/*
 * Response callback on AuthUserInfoActivity. Result code 0 closes the screen, and any other code
 * shows the slave-name failure toast while the screen stays open.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

class AuthUserInfoNameCallback implements ResponseCallback {
	final AuthUserInfoActivity activity;

	AuthUserInfoNameCallback(AuthUserInfoActivity paramAuthUserInfoActivity) {
		this.activity = paramAuthUserInfoActivity;
	}

	public void onResult(int paramInt, String paramString, Object paramObject) {
		if (paramInt == 0) {
			activity.finishWithSlideOut();
		} else {
			activity.showMessage(R.string.toast_setting_slave_name_fail);
		}
	}
}
