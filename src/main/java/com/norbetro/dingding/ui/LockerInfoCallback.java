/*
 * Receives the locker info reply for the detail screen, and always dismisses loading. On error 0
 * with a non-null result, it stores the user info, copies getAvatarUrl into gjVersion and getEmail
 * into fwVersion, and posts message 5 so the handler draws battery and signal. Any other error
 * changes nothing beyond dismissing loading.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.model.UserInfo2;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

class LockerInfoCallback implements ResponseCallback {

    final LockerDetailActivity activity;
    @Override
	public void onResult(int errno, String msg, Object obj) {

		activity.dismissLoading();
		if (errno == 0) {
			DebugLog.debug("LockerDetailActivity", "rec ok");
			activity.userInfo = (UserInfo2) obj;
			if (activity.userInfo != null) {
				activity.gjVersion = activity.userInfo.getAvatarUrl();
				activity.fwVersion = activity.userInfo.getEmail();
				Message msgObj = new Message();
				msgObj.what = 5;
				activity.handler.sendMessage(msgObj);
			}
		}

    }

    LockerInfoCallback(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
