/*
 * Click handler that closes the about screen it was built for, through that activity's
 * finishWithSlideOut, and does nothing else.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AboutDdingClickListener implements View.OnClickListener {
	AboutDdingClickListener(AboutDdingActivity aboutDdingActivity) {
		activity = aboutDdingActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}

	final AboutDdingActivity activity;
}
