/*
 * Unbinds the activity's authUser from its device by posting unbind_device_to_user. On 0 or 5021
 * it records a registry entry and a saved flag keyed by the member's sort value, then closes the
 * screen. 4007 and 4018 clear the token and forward the code. 5022 and all other codes show
 * toasts.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.EntryRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class UnbindUserTask implements Runnable {
	final AuthUserInfoActivity activity;

	UnbindUserTask(AuthUserInfoActivity paramAuthUserInfoActivity) {
		this.activity = paramAuthUserInfoActivity;
	}

	public void run() {
		HashMap paramHashMap = HttpUtils
				.buildAuthHeaders(this.activity, "unbind_device_to_user");
		Member localMember = activity.authUser;
		// A null authUser skips the request with no message.
		if (localMember != null) {
			paramHashMap.put("Slavename", "" + localMember.id);
			paramHashMap.put("UUID", activity.deviceId);
			ReqIdParser localReqIdParser = new ReqIdParser();
			HttpUtils.postRequest(activity, "https://device-api.example",
					"unbind_device_to_user", paramHashMap, localReqIdParser,
					5000);
			int i = localReqIdParser.getErrNo();
			DebugLog.debug("AuthUserInfoActivity", "deleteUser result=" + i);
			// 5021 is handled exactly like success.
			if ((i == 0) || (i == 5021)) {
				// The entry is keyed by the member's sort number and holds the current time and
				// 140. The config key is sort followed by ble_is_active_delete, so sort 3 gives
				// "3ble_is_active_delete".
				EntryRegistry
						.getInstance()
						.putEntry(
								Integer.valueOf(localMember.sort),
								new TimestampedCount(System.currentTimeMillis(),
										140));
				CommonUtils.saveBooleanConfig(
						activity.getApplicationContext(), localMember.sort
								+ "ble_is_active_delete", true);
				activity.finishWithSlideOut();
			} else if ((i == 4007) || (i == 4018)) {
				AccountUtils.clearAccessToken(activity);
				activity.sendStatusCode(i);
			} else if (i == 5022) {
				activity.showMessage(R.string.toast_is_deleting);
			} else {
				activity.showMessage(R.string.toast_del_auth_user_fail);
			}
		}
	}
}
