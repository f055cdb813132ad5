/*
 * Click handler that finishes the locker view activity and replaces the default exit animation
 * with a slide out to the right.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class CloseClickListener implements View.OnClickListener {
	final LockerViewActivity activity;

	CloseClickListener(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
}
