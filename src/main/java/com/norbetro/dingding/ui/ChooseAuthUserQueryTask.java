/*
 * Runnable that sends a GET check_target_user_exist request with the name in target_user and acts
 * on the returned error number. 0 calls openLockerAuth with the name. 4007 or 4018 clears the
 * access token and reports the code. 4021 calls onUserNotExist. Any other value shows the
 * query-failure message.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

class ChooseAuthUserQueryTask implements Runnable {
	final ChooseAuthUserActivity activity;
	private final String userName;
	ChooseAuthUserQueryTask(ChooseAuthUserActivity act, final String userName) {
		this.activity = act;
		this.userName = userName;
	}

	@Override
	public void run() {
		/* check target user */
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(activity, "check_target_user_exist");
		headers.put("target_user", userName);
		// Only the parser's error number is used here; the rest of the response is ignored.
		ReqIdParser result = new ReqIdParser();
		HttpUtils.getRequest(activity, 
				"https://device-server-2c.example", "check_target_user_exist", 
				headers, result, 5000);
		int errNo = result.getErrNo();
		
		DebugLog.debug("ChooseAuthUserActivity", "Set position result=" + errNo);
		if (errNo == 0) {
			// Each branch calls back into the activity from the thread that runs this task, so
			// those activity methods must handle being called there.
			activity.openLockerAuth(userName);
		} else if (errNo == 4007 || errNo == 4018) {
			AccountUtils.clearAccessToken(activity);
			activity.sendStatusCode(errNo);
		} else if (errNo == 4021) {
			activity.onUserNotExist(userName);
		} else {
			activity.showMessage(R.string.toast_query_user_fail);
		}
	}

}
