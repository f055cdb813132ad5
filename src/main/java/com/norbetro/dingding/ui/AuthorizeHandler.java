/*
 * Turns invite results into UI feedback on the handler's thread: what 1 shows the SMS-sent
 * message, what 2 shows a failure alert, and any other code is ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

class AuthorizeHandler extends Handler
{
	final AuthorizeActivity activity;
 
    AuthorizeHandler(AuthorizeActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
			case 1:
			{
				activity.showMessage(R.string.toast_sms_send_ok);
				
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			case 2:
			{
				// The failure alert can be closed with the back key as well as with its OK button.
				AlertDialogBuilder adb = new AlertDialogBuilder(activity);
		        adb.setTitle(R.string.title_hint).setMessage(R.string.send_sms_fail_hint)
		            .setCancelable(true)
		            .setPositiveButton(R.string.ok, new AuthorizeDialogDismissListener(this));
		        adb.create().show();
			}
			break;
			default:
				break;
        }
    }
}
