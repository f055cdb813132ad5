/*
 * Back-button handler for AuthDeviceListActivity that leaves the screen by calling its
 * finishWithSlideOut method.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AuthDeviceBackClickListener implements View.OnClickListener {
	final AuthDeviceListActivity activity;

	AuthDeviceBackClickListener(
			AuthDeviceListActivity paramAuthDeviceListActivity) {
		this.activity = paramAuthDeviceListActivity;
	}

	public void onClick(View paramView) {
		this.activity.finishWithSlideOut();
	}
}
