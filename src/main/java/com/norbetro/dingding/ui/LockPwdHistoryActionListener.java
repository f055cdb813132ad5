package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Click handler that closes the history activity through its finishWithSlideOut.
 */
class LockPwdHistoryActionListener implements View.OnClickListener {

	final CopyOfLockPwdHistoryActivity activity;

	LockPwdHistoryActionListener(CopyOfLockPwdHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
