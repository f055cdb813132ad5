/*
 * Click handler that calls AddOwnerPasswordActivity's generatePassword each time the bound view is
 * tapped.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class OwnerPasswordSecondClickListener implements View.OnClickListener {
	final AddOwnerPasswordActivity activity;

	OwnerPasswordSecondClickListener(
			AddOwnerPasswordActivity paramAddOwnerPasswordActivity) {
		this.activity = paramAddOwnerPasswordActivity;
	}

	public void onClick(View paramView) {
		activity.generatePassword();
	}
}
