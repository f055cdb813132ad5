/*
 * Button handler for the dialog that BleSwitchListener shows when Bluetooth LE is missing: it
 * closes the dialog and unchecks the activity's touch switch.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class BleSwitchDismissListener implements DialogInterface.OnClickListener {
	final BleSwitchListener switchListener;

	BleSwitchDismissListener(BleSwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switchListener.activity.touchSwitch
				.setChecked(false);
	}
}
