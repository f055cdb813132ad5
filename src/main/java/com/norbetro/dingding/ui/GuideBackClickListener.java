/*
 * Back click handler for the add-device guide screen; it just finishes that activity with its
 * slide-out animation.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class GuideBackClickListener implements View.OnClickListener {
	GuideBackClickListener(AddDeviceGuideActivity addDeviceGuideActivity) {
		activity = addDeviceGuideActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}

	final AddDeviceGuideActivity activity;
}
