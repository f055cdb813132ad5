/*
 * Runnable that makes AboutUsActivity's new-version text visible; meant for posting to the UI
 * thread.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ShowAboutUsViewTask implements Runnable {
	final AboutUsActivity activity;

	ShowAboutUsViewTask(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.newVersionText.setVisibility(View.VISIBLE);
	}
}
