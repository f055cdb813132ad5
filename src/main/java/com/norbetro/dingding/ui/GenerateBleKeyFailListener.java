/*
 * Button handler for the BLE key failure dialog that LockerViewHandler shows for message 14. It
 * resets the key icon to its generate image, hides the countdown text and dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.view.View;

import com.norbetro.dingding.R;

class GenerateBleKeyFailListener implements DialogInterface.OnClickListener {
	final LockerViewHandler handler;

	GenerateBleKeyFailListener(LockerViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.resetBleIcon.setImageResource(R.drawable.img_generate_blekey);
		handler.activity.resetTimeText.setVisibility(View.INVISIBLE);
		dialog.dismiss();
	}
}
