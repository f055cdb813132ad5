/*
 * Main-thread handler for the add-device guide screen. A message with what 3 shows a hint dialog
 * with msg.obj's text, built on the activity's shared dialogBuilder; any other code is ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;

class AddDeviceGuideHandler extends Handler {
	AddDeviceGuideHandler(AddDeviceGuideActivity addDeviceGuideActivity) {
		activity = addDeviceGuideActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 3:
			// Skipped once the screen is finishing, so no dialog is opened for a closing activity.
			if (activity.isFinishing()) {
				break;
			}
			// msg.obj must be non-null here, since its toString() supplies the message text.
			activity.dialogBuilder
					.setTitle(R.string.title_hint)
					.setMessage(msg.obj.toString())
					.setCancelable(true)
					.setPositiveButton(R.string.ok,
							new GuideHandlerOkListener(this));
			activity.dialogBuilder.create().show();
			break;

		default:
			break;
		}
	}

	final AddDeviceGuideActivity activity;

}
