/*
 * Shows a member's name in the device view's authFromText label, using the member id when nick is
 * null or empty.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.model.Member;

class SetUserNameRunnable implements Runnable {
	final DeviceUsersCallback callback;
	private final Member user;

	SetUserNameRunnable(DeviceUsersCallback callback, Member user) {
		this.callback = callback;
		this.user = user;
	}

	@Override
	public void run() {
		callback.activity.authFromText.setText(TextUtils.isEmpty(user.nick) ? user.id
				: user.nick);
	}
}
