/*
 * Receives the lock pattern view's drawing events and decides the outcome once a pattern is
 * complete. It shares attemptCount, clearPatternRunnable, the hint text and the shake animation
 * with the activity, so the wrong-try count carries over from one pattern to the next.
 */
package com.norbetro.dingding.ui;

import android.graphics.Color;

import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.way.view.DisplayMode;
import com.norbetro.way.view.PatternCallback;
import com.norbetro.way.view.PatternCell;

import java.util.List;

/**
 * Checks the pattern drawn on the unlock screen against the stored one. A right pattern marks this
 * user's gesture as confirmed and closes the screen; a wrong one shakes the hint with the tries
 * left and, after five wrong tries, locks the view for the retry countdown.
 */
class UnlockPatternCallback implements PatternCallback {
	final UnlockGesturePasswordActivity activity;

	UnlockPatternCallback(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		// A new drawing cancels any clear still pending from a wrong try, so the fresh pattern is
		// not wiped mid-stroke.
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
	}

	@Override
	public void onPatternCleared() {
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
	}

	@Override
	public void onPatternProgress(List<PatternCell> pattern) {
	}

	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		// A null pattern is ignored and does not count as a try.
		if (pattern == null) {
			return;
		}
		String userName = AccountUtils.getUserName(activity.getApplicationContext());
		// The app-wide way controller does the comparison; attemptCount is not reset on success
		// here.
		if (NorbetroApplication.getInstance().getWayController().checkPattern(pattern)) {
			activity.lockPatternView.setDisplayMode(DisplayMode.Correct);
			CommonUtils.saveBooleanConfig(activity.getApplicationContext(), userName + "gesture_confirm", true);
			CommonUtils.saveBooleanConfig(activity.getApplicationContext(), userName + "jump_from_unlock", true);
			activity.finish();
			return;
		}
		activity.lockPatternView.setDisplayMode(DisplayMode.Wrong);
		activity.attemptCount++;
		// Five tries in all: after the third wrong pattern attemptCount is 3 and the hint shows 2;
		// the fifth gives 0 and starts the lock instead.
		int retry = 5 - activity.attemptCount;
		if (retry > 0) {
			activity.hintText.setText("密码错误，还可以再输入" + retry + "次");
			activity.hintText.setTextColor(Color.RED);
			activity.hintText.startAnimation(activity.shakeAnimation);
			// Clears the wrong pattern after 2 s unless the user starts drawing again first.
			activity.lockPatternView.postDelayed(activity.clearPatternRunnable, 2000);
		} else {
			// StartCountdownRunnable disables the view for 30 s and then resets attemptCount
			activity.handler.postDelayed(activity.wrongPatternRunnable, 2000);
		}
	}
}
