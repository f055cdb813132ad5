/*
 * Runnable that wipes the pattern currently drawn on CreateGesturePasswordActivity's patternView
 * when it runs.
 */
package com.norbetro.dingding.ui;

class ClearPatternTask implements Runnable {
	final CreateGesturePasswordActivity activity;
	ClearPatternTask(CreateGesturePasswordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.patternView.clearPattern();
	}
}
