/*
 * Click handler for the back control that only finishes the center view screen, using a
 * slide-right transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

/**
 * Closes the center view screen when the back control is clicked.
 */
class CenterViewReloadBackListener implements View.OnClickListener {
	/**
	 * Held so that the click can finish this screen.
	 */
	final CenterViewActivity activity;
	CenterViewReloadBackListener(CenterViewActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
		// Must follow finish() so the slide-out-to-right animation replaces the default close
		// transition.
		activity.overridePendingTransition(R.anim.in_from_left,
                R.anim.out_to_right);
		
	}

}
