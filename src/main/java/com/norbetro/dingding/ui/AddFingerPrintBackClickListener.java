/*
 * Back-button click handler for the fingerprint-adding screen; it only asks that activity to
 * finish with its slide-out animation.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AddFingerPrintBackClickListener implements View.OnClickListener {
	AddFingerPrintBackClickListener(AddFingerPrintActivity fingerPrintActivity) {
		activity = fingerPrintActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}

	final AddFingerPrintActivity activity;
}
