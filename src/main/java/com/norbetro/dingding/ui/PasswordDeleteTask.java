/*
 * Deletes one lock password on the server. The request headers combine the auth headers with the
 * device UUID and the password id. A loading message is shown, the request is posted, and loading
 * is hidden before the error number is checked.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.EntryRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.net.ServiceIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * 删除密码
 * 
 * 
 */
class PasswordDeleteTask implements Runnable {

	final PasswordInfoActivity activity;

	PasswordDeleteTask(PasswordInfoActivity pwdinfoActivity) {
		activity = pwdinfoActivity;
	}

	public void run() {
		HashMap headers = HttpUtils.buildAuthHeaders(activity.getApplicationContext(), "delete_password");
		headers.put("UUID", activity.uuid);
		headers.put("PasswordID", (new StringBuilder(String.valueOf(activity.lockPassword.id))).toString());
		activity.showOnUiThread("", activity.getString(R.string.loading_del_pwd));
		ServiceIdParser idParser = new ServiceIdParser();
		String id = (String) HttpUtils.postRequest(activity.getApplicationContext(), "https://device-server-2c.example", "delete_password", headers, idParser, 5000);
		int errNo = idParser.getErrNo();
		activity.dismissLoading();
		DebugLog.debug("PwdInfoActivity", (new StringBuilder("delete password result=")).append(errNo).toString());
		// 5021 is treated like success. Both record the password id in EntryRegistry with the
		// current time and a count of 140, then close the screen. Codes 4007 and 4018 clear the
		// token and forward the code. Any other code shows the delete-failure toast.
		if (errNo == 0 || errNo == 5021) {
			EntryRegistry.getInstance().putEntry(new Integer(activity.lockPassword.id), new TimestampedCount(System.currentTimeMillis(), 140));
			activity.finishWithSlideOut();
		} else if (errNo == 4007 || errNo == 4018) {
			AccountUtils.clearAccessToken(activity.getApplicationContext());
			activity.sendStatusCode(errNo);
		} else {
			activity.showMessage(R.string.toast_del_pwd_fail);
		}
	}
}
