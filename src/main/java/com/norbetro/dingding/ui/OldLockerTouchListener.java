package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the title menu on any touch.
 */
class OldLockerTouchListener implements View.OnTouchListener {
	final LockerViewActivityOld activity;

	OldLockerTouchListener(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.titleView.hideMenu();
		// Returning false lets the touch continue to normal handling.
		return false;
	}
}
