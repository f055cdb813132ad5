/*
 * Click handler that switches the time selector between VISIBLE and GONE; when the selector is
 * INVISIBLE, the click changes nothing.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class LockPwdHistoryToggleListener implements View.OnClickListener {

	final CopyOfLockPwdHistoryActivity activity;

	LockPwdHistoryToggleListener(CopyOfLockPwdHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.timeSelectorLayout.getVisibility() == View.GONE) {

			activity.timeSelectorLayout.setVisibility(View.VISIBLE);

		} else if (activity.timeSelectorLayout.getVisibility() == View.VISIBLE) {

			activity.timeSelectorLayout.setVisibility(View.GONE);
		}
	}

}
