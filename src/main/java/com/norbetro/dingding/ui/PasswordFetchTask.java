/*
 * Loads the password list for the activity's device. On success the list goes to the activity's
 * handler as message 4, which PasswordListHandler stores and redraws.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.net.PasswordListParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取密码列表
 * 
 * 
 */

class PasswordFetchTask implements Runnable {

	final PasswordListActivity activity;

	PasswordFetchTask(PasswordListActivity passwordlistactivity) {
		activity = passwordlistactivity;
	}

	public void run() {
		HashMap headers = HttpUtils.buildAuthHeaders(activity.getApplicationContext(), "fetch_passwords");
		// Without headers no request is sent, and the activity is notified of the failure instead.
		if (headers == null) {
			activity.notifyFailure();
			return;
		}
		headers.put("UUID", activity.device.getUuid());
		PasswordListParser listParser = new PasswordListParser();
		ArrayList list = (ArrayList) HttpUtils.getRequest(activity.getApplicationContext(), "https://device-server-2c.example", "fetch_passwords", headers, listParser, 5000);
		int errNo = listParser.getErrNo();
		DebugLog.debug("PasswordListActivity", (new StringBuilder("Get LockPassword result=")).append(errNo).toString());
		if (errNo == 0) {
			Message message = new Message();
			message.what = 4;
			message.obj = list;
			activity.handler.sendMessage(message);
		} else if (errNo == 4007 || errNo == 4018) {
			AccountUtils.clearAccessToken(activity.getApplicationContext());
			activity.sendStatusCode(errNo);
		}
	}
}
