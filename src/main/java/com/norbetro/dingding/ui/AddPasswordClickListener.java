/*
 * Click handler that closes AddPasswordActivity by calling its finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AddPasswordClickListener implements View.OnClickListener {
	final AddPasswordActivity activity;

	AddPasswordClickListener(AddPasswordActivity paramAddPasswordActivity) {
		this.activity = paramAddPasswordActivity;
	}

	public void onClick(View paramView) {
		activity.finishWithSlideOut();
	}
}
