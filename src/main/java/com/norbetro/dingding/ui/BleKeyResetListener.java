/*
 * Dialog button handler that puts the locker view's BLE key icon back to its generate image, hides
 * the reset countdown text, and closes the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.view.View;

import com.norbetro.dingding.R;

class BleKeyResetListener implements DialogInterface.OnClickListener {
	final LockerViewActivity activity;

	BleKeyResetListener(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resetBleIcon.setImageResource(R.drawable.img_generate_blekey);
		activity.resetTimeText.setVisibility(View.INVISIBLE);
		dialog.dismiss();
	}
}
