/*
 * Runnable that hides the soft keyboard for the focused view of the activity's dialog; it does
 * nothing while no dialog is set.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class HideKeyboardRunnable implements Runnable {
	final DeviceDetailActivity activity;
	HideKeyboardRunnable(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void run() {
			if (activity.dialog != null) {
				DialogUtil.hideKeyboard(activity.getApplicationContext(), activity.dialog.getCurrentFocus());
			}
		}
	}
