/*
 * Runnable that posts invite_slave_user with the auth headers plus a slave_user entry, then reads
 * the error number from the parser. 0 posts what 1 to the activity handler. 4007 or 4018 clears
 * the stored access token and passes the code to sendStatusCode. Any other value posts what 2.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

class ChooseAuthUserInviteTask implements Runnable {
	final ChooseAuthUserActivity activity;
	private final String userName;
	ChooseAuthUserInviteTask(ChooseAuthUserActivity act, final String userName) {
		this.activity = act;
		this.userName = userName;
	}

	@Override
	public void run() {
		HashMap<String, String> headers = HttpUtils
				.buildAuthHeaders(activity, "invite_slave_user");
		// The "" + concatenation turns a null name into the text "null" rather than putting a null
		// header value.
		headers.put("slave_user", "" + userName); 
		
		ReqIdParser result = new ReqIdParser();
		HttpUtils.postRequest(activity, 
				"https://device-server-2c.example", "invite_slave_user", 
				headers, result, 5000);
		
		// The error number is read right after postRequest returns, so the parser must be filled
		// by then.
		int errNo = result.getErrNo();
		DebugLog.debug("ChooseAuthUserActivity", "Invite result=" + errNo);
		if (errNo == 0) {
			activity.messageHandler.sendEmptyMessage(1);
		} else if (errNo == 4007 || errNo == 4018) {
			AccountUtils.clearAccessToken(activity);
			activity.sendStatusCode(errNo);
		} else {
			activity.messageHandler.sendEmptyMessage(2);
		}
	}

}
