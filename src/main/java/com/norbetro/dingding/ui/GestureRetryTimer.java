/*
 * Runs the lockout countdown after failed gesture attempts. Each tick shows the seconds left in
 * the activity's hint text. When it finishes, it re-enables the pattern view and resets the
 * attempt count to zero.
 */
package com.norbetro.dingding.ui;

import android.graphics.Color;
import android.os.CountDownTimer;

class GestureRetryTimer extends CountDownTimer {
	final StartCountdownRunnable owner;

	GestureRetryTimer(final StartCountdownRunnable owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		this.owner.activity.lockPatternView.setEnabled(true);
		this.owner.activity.attemptCount = 0;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// StartCountdownRunnable uses 30001 ms. The first tick gives 30001/1000 - 1 = 29. When sec
		// falls to 0, the normal drawing prompt comes back in white.
		int sec = (int) (millisUntilFinished / 1000) - 1;
		if (sec > 0) {
			this.owner.activity.hintText.setText(sec + " 秒后重试");
		}
		else {
			this.owner.activity.hintText.setText("请绘制手势密码");
			this.owner.activity.hintText.setTextColor(Color.WHITE);
		}
	}
}
