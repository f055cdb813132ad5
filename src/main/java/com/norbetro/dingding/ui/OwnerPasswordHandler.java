/*
 * Handler for AddOwnerPasswordActivity. Message 1 opens MainListActivity, adding the message's
 * uuid as device_id when one is given, then finishes the activity and dismisses its loading
 * dialog. Other codes are ignored.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class OwnerPasswordHandler extends Handler {
	final AddOwnerPasswordActivity activity;

	OwnerPasswordHandler(AddOwnerPasswordActivity paramAddOwnerPasswordActivity) {
		this.activity = paramAddOwnerPasswordActivity;
	}

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 1:
			// obj must be a String or null, or this cast throws.
			String uuid = (String) paramMessage.obj;
			Intent intent = new Intent(activity.getApplicationContext(),
					MainListActivity.class);
			if ((uuid != null) && (uuid != ""))
				intent.putExtra("device_id", uuid);
			activity.startActivity(intent);
			activity.finish();
			activity.dismissLoading();
			break;
		}
	}
}
