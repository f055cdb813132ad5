/*
 * Fetches how many VoIP calls remain for the current device and stores the count in
 * activity.selectedIndex, which DeviceDetailHandler's message 4 displays. Success ends with
 * sendRefreshMessage; failure shows a message, and the two session codes also drop the stored
 * token.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.RetryInfo;
import com.norbetro.dingding.net.TimesLeftParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class VoipTimesLoader implements Runnable {
	final DeviceDetailActivity activity;
	VoipTimesLoader(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void run() {
			DeviceInfo deviceInfo = activity.device;
			HashMap<String, String> headers = HttpUtils.buildAuthHeaders(activity, "voip_times_left");
			// Null headers end the load before any request is made, with notifyFailure telling the
			// activity.
			if (headers == null) {
				activity.notifyFailure();
				return;
			}
			headers.put("DeviceID", deviceInfo.getId());
			TimesLeftParser parser = new TimesLeftParser();
			// The response is cast to RetryInfo, while the result code comes from the parser, not
			// from the return value.
			RetryInfo data = (RetryInfo) HttpUtils.getRequest(activity, "https://restapi.lockcloud.example", "voip_times_left", headers, parser, 5000);
			int rc = parser.getErrNo();
			DebugLog.debug("DeviceDetailActivity", "Get voipTimes result="+rc);
			if (rc == 0) {
				// A null body with rc 0 keeps the previous count but still triggers the refresh.
				if (data != null) {
					activity.selectedIndex = data.getTimesLeft();
				}
				activity.sendRefreshMessage();
			} else {
				activity.showMessage(R.string.toast_setting_voip_times_fail);
				// session invalid or expired
				if (rc == 4007 || rc == 4018) {
					// Unlike other failures, these codes also drop the stored token and pass rc on
					// to the activity; the failure message has already been shown above.
					AccountUtils.clearAccessToken(activity);
					activity.sendStatusCode(rc);
				}
			}
		}
	}
