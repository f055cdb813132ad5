/*
 * Click handler that finishes the old locker view activity and replaces the default exit animation
 * with a slide out to the right.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class CloseOldActivityListener implements View.OnClickListener {
	final LockerViewActivityOld activity;

	CloseOldActivityListener(LockerViewActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
}
