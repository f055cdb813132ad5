/*
 * Click handler that starts SettingsActivity from MainControlActivity with a slide transition.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

/**
 * "More" icon of the main pager: opens the settings (user centre) screen.
 */
class TitleRightClickListener implements View.OnClickListener {
	final MainControlActivity activity;

	TitleRightClickListener(MainControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
		// Called right after startActivity so these in-from-right and out-to-left animations apply
		// to that transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
