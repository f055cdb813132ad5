/*
 * Starts a lockout when run. It clears and disables the activity's pattern view, then stores a
 * 30001 ms GestureRetryTimer with one-second ticks on the activity and starts it.
 */
package com.norbetro.dingding.ui;

class StartCountdownRunnable implements Runnable {
	final UnlockGesturePasswordActivity activity;

	StartCountdownRunnable(final UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.lockPatternView.clearPattern();
		this.activity.lockPatternView.setEnabled(false);
		this.activity.countDownTimer = new GestureRetryTimer(this, 30001, 1000);
		this.activity.countDownTimer.start();
	}
}
