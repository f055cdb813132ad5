package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ends editing of the title on any touch of the pager.
 */
class OldLockerTouchListener implements View.OnTouchListener {
	final LockerViewActivityOld activity;

	OldLockerTouchListener(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.titleView.clearTitleFocus();
		// Returning false lets the touch continue to normal handling.
		return false;
	}
}
