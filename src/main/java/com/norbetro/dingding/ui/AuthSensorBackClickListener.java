/*
 * Back-button handler that closes AuthSensorListActivity by calling its finishWithSlideOut method.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AuthSensorBackClickListener implements View.OnClickListener {
	final AuthSensorListActivity activity;

	AuthSensorBackClickListener(
			AuthSensorListActivity paramAuthSensorListActivity) {
		this.activity = paramAuthSensorListActivity;
	}

	public void onClick(View paramView) {
		activity.finishWithSlideOut();
	}
}
