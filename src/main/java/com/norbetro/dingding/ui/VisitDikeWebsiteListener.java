/*
 * Dialog button handler on AboutDikeActivity: dismisses the dialog, then builds an ACTION_VIEW
 * intent from the dike_website_url string resource, letting the system choose which app opens that
 * address.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norbetro.dingding.R;

/**
 * "Visit" in the confirm dialog: closes it and opens the website in the browser.
 */
class VisitDikeWebsiteListener implements DialogInterface.OnClickListener {
	final AboutDikeActivity activity;

	VisitDikeWebsiteListener(AboutDikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.getString(R.string.dike_website_url)));
		activity.startActivity(intent);
	}
}
