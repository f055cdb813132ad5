/*
 * Prepares a fixed photo file on external storage and launches the system camera to write its
 * picture there, using request code 1. The file's Uri is recorded on the activity, and the dialog
 * that hosted the button is then closed. If storage is not mounted, nothing is done and the dialog
 * stays open.
 */
package com.norbetro.dingding.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.norbetro.logging.DebugLog;

import java.io.File;
import java.io.IOException;

class AvatarCaptureClickListener implements View.OnClickListener {

	final AccountActivity activity;
	private final Dialog dialog;

	AvatarCaptureClickListener(AccountActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File file = new File((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/lockapp/pictures").toString());
		if (!file.exists()) {
			file.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
		File file1 = new File(file, "head.jpg");
		if (!file1.exists()) {
			DebugLog.debug("AccountActivity", "\u4e0d\u5b58\u5728\u56fe\u7247");
			try {
				file1.createNewFile();
				file1.setWritable(java.lang.Boolean.TRUE.booleanValue());
			} catch (IOException ioexception1) {
				ioexception1.printStackTrace();
			}
		}
		// Stored on the activity field rather than in this listener, so the value outlives the
		// click. The same Uri is handed to the camera as its output target.
		activity.cameraUri = Uri.fromFile(file1);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", activity.cameraUri);
		activity.startActivityForResult(intent, 1);
		dialog.dismiss();
	}
}
