/*
 * Saves the position picked in DeviceDetailActivity to the server and updates the UI. It posts the
 * change with HttpUtils and reports back only through refreshHandler: message 5 with the new label
 * on success, or message 2 to restore the stored position otherwise. The two session codes instead
 * clear the token and return early.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class SetPositionTask implements Runnable {
	final DeviceDetailActivity activity;
	SetPositionTask(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void run() {
			DeviceInfo deviceInfo = activity.device;
			boolean success = false;
			int position = activity.getSelectedPosition();
			// An unchanged position sends no request and falls through to message 2, which just
			// re-checks the current value.
			if (position != deviceInfo.getPosition()) {
				// The headers carry the auth fields for dev_pos, then the device id and the new
				// position as a string.
				HashMap<String, String> headers = HttpUtils.buildAuthHeaders(activity, "dev_pos");
				headers.put("DeviceID", deviceInfo.getId());
				headers.put("dev_pos", position+"");
				ReqIdParser parser = new ReqIdParser();
				HttpUtils.postRequest(activity, "https://restapi.lockcloud.example", "dev_pos", headers, parser, 5000);
				// The result code is read from the parser after postRequest returns; 0 means the
				// server accepted the change.
				int rc = parser.getErrNo();
				DebugLog.debug("DeviceDetailActivity", "Set position result="+rc);
				if (rc == 0) {
					// Local state changes only on acceptance, so after a failure message 2
					// restores the old position on screen.
					deviceInfo.setPosition(position);
					success = true;
					StatService.onEvent(activity.getApplicationContext(), "set_position", "set_from_setting");
				} else {
					activity.showMessage(R.string.toast_setting_position_fail);
					// session invalid or expired
					if (rc == 4007 || rc == 4018) {
						AccountUtils.clearAccessToken(activity);
						activity.sendStatusCode(rc);
						// Returns before any refresh message; sendStatusCode takes over handling
						// of the screen.
						return;
					}
				}
			}
			if (success) {
				// Persists the updated device so the stored copy matches what the server accepted.
				DeviceInfoManager.getInstance(activity).updateDevice(deviceInfo);
				Message message=new Message();
				message.what=5;
				message.obj=deviceInfo.getPositionLabel();
				activity.refreshHandler.sendMessage(message);	
				
			} else {
				Message msg = new Message();
				msg.what = 2;
				activity.refreshHandler.sendMessage(msg);
			}
		}

	}
