/*
 * Closes the other-network dialog on any touch while that dialog is showing. It returns false, so
 * the touched view still receives and handles the event normally.
 */
package com.norbetro.dingding.ui;

import android.view.MotionEvent;
import android.view.View;

class NetConfigTouchListener implements android.view.View.OnTouchListener {

	final NetConfigActivity activity;

	NetConfigTouchListener(NetConfigActivity netConfigActivity) {
		activity = netConfigActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (activity.isOtherWifiDialogShowing()) {
			activity.dismissOtherWifiDialog();
		}
		return false;
	}
}
