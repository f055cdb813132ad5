/*
 * Dismisses the dialog, then starts an ACTION_DIAL intent from the stored activity, with a tel:
 * URI whose number comes from a string resource.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norbetro.dingding.R;

/**
 * "Call" in the confirm dialog: closes it and opens the dialer with the service phone number.
 */
class CallDikeServiceListener implements DialogInterface.OnClickListener {
	final AboutDikeActivity activity;

	CallDikeServiceListener(AboutDikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_DIAL only fills in the dialer, so no CALL_PHONE permission is needed, and the
		// user still presses call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + activity.getString(R.string.dike_service_phone_number)));
		activity.startActivity(intent);
	}
}
