/*
 * Back button of LockerViewActivity. It closes the screen and plays a slide-right exit.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

/**
 * Finishes the activity with a slide-out-to-the-right transition.
 */
class LockerViewBackClickListener implements View.OnClickListener {
	final LockerViewActivity activity;

	LockerViewBackClickListener(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// Called after finish so the exit uses these animations.
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
}
