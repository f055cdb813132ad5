/*
 * Clears whatever pattern is currently drawn on the activity's lock pattern view when run.
 */
package com.norbetro.dingding.ui;

class ResetGestureRunnable implements Runnable {
	final UnlockGesturePasswordActivity activity;

	ResetGestureRunnable(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.lockPatternView.clearPattern();
	}
}
