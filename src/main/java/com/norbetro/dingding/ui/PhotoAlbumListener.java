/*
 * Opens the image picker for the avatar and closes the choose-source dialog.
 */
package com.norbetro.dingding.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Album button of the avatar picker: lets the user pick an image, which AccountActivity receives
 * as request code 2 and sends on to cropping.
 */
class PhotoAlbumListener implements View.OnClickListener {

	final AccountActivity activity;
	private final Dialog dialog;

	PhotoAlbumListener(AccountActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		// A pick action with no data URI and an image MIME type lets any gallery-type app answer.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2);
		dialog.dismiss();
	}
}
