/*
 * Click handler that closes AddOwnerPasswordActivity by calling its finishWithSlideOut method.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class OwnerPasswordFirstClickListener implements View.OnClickListener {
	final AddOwnerPasswordActivity activity;

	OwnerPasswordFirstClickListener(AddOwnerPasswordActivity paramAddOwnerPasswordActivity) {
		this.activity = paramAddOwnerPasswordActivity;
	}

	public void onClick(View paramView) {
		activity.finishWithSlideOut();
	}
}
