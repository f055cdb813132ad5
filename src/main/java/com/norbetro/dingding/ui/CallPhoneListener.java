/*
 * Dialog button handler that closes the confirm dialog, then opens the phone dialer with the
 * service number from string resources.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norbetro.dingding.R;

/**
 * "Call" in the confirm dialog: closes it and opens the dialer with the service phone number.
 */
class CallPhoneListener implements DialogInterface.OnClickListener {
	final AboutDdingActivity activity;

	CallPhoneListener(AboutDdingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_DIAL only fills in the number; the user still presses call, so no call permission
		// is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + activity.getString(R.string.service_phone_number)));
		activity.startActivity(intent);
	}
}
