/*
 * Back-button handler that closes AuthUserInfoActivity by calling its finishWithSlideOut method.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AuthUserInfoBackClickListener implements View.OnClickListener {
	final AuthUserInfoActivity activity;

	AuthUserInfoBackClickListener(
			AuthUserInfoActivity paramAuthUserInfoActivity) {
		activity = paramAuthUserInfoActivity;
	}

	public void onClick(View paramView) {
		activity.finishWithSlideOut();
	}
}
