/*
 * Click handler that calls MainControlActivity.onBackPressed, so the tap behaves exactly as the
 * activity's own back-key handling does.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Back icon of the main pager: the same as the back key (the quit dialog).
 */
class TitleLeftClickListener implements View.OnClickListener {
	final MainControlActivity activity;

	TitleLeftClickListener(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
