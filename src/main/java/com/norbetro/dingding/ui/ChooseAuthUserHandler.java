/*
 * Main-thread handler for results posted by ChooseAuthUserInviteTask. What 1 shows the sms-sent
 * message, sets the slide transition and finishes the activity. What 2 shows a cancelable alert
 * whose OK button only dismisses it.
 */
package com.norbetro.dingding.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class ChooseAuthUserHandler extends Handler {
	final ChooseAuthUserActivity activity;
	ChooseAuthUserHandler(ChooseAuthUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.showMessage(R.string.toast_sms_send_ok);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			activity.finish();
			break;
		case 2:
			// The activity stays open on failure, so the user can try again.
			AlertDialogBuilder build2 = new AlertDialogBuilder(activity);
			build2.setTitle(R.string.title_hint)
					.setMessage(R.string.send_sms_fail_hint)
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new ChooseAuthUserDismissListener(this));
			Dialog sendFailDlg = build2.create();
			sendFailDlg.show();
			break;
		}
	}

}
