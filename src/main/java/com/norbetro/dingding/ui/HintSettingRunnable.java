/*
 * Sends the device's reminder settings to the server and applies them locally only when the server
 * accepts them. Owners and non-owners use different actions, and the device id, schedule JSON,
 * hint way and no-disturb values travel as request headers. After success the device model is
 * updated and persisted, the activity's remindTimes is reloaded from it, and message 3 is posted
 * to uiHandler.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

class HintSettingRunnable implements Runnable {
	final DeviceViewActivity activity;
	private final ArrayList remindTimes;
	private final int hintWay;
	private final int noDisturb;

	HintSettingRunnable(DeviceViewActivity activity, ArrayList remindTimes, int hintWay, int noDisturb) {
		this.activity = activity;
		this.remindTimes = remindTimes;
		this.hintWay = hintWay;
		this.noDisturb = noDisturb;
	}

	@Override
	public void run() {
		final DeviceViewActivity activity = this.activity;
		String action;
		HashMap<String, String> headers;
		int errNo;
		action = activity.currentDevice.isOwner() ? "hint_setting"
				: "slave_hint_setting";
		headers = HttpUtils.buildAuthHeaders(activity, action);
		headers.put("DeviceID", activity.currentDevice.getId());
		headers.put("remind_time", CommonUtils.buildScheduleJson(remindTimes));
		// The ints are sent as decimal strings, so hintWay 2 becomes "2".
		headers.put("hint_way_value", "" + hintWay);
		headers.put("no_disturb_value", "" + noDisturb);
		ReqIdParser parser = new ReqIdParser();
		HttpUtils.postRequest(activity, "https://api.lockcloud.example", action,
				headers, parser, 5000);
		errNo = parser.getErrNo();
		DebugLog.debug("DeviceViewActivity", "errNum:" + errNo);
		// On any non-zero errNo nothing changes and no message is sent, so the UI keeps the old
		// settings.
		if (errNo == 0) {
			activity.currentDevice.setRemindTimes(remindTimes);
			activity.currentDevice.setHintWay(hintWay);
			activity.currentDevice.setNoDisturb(noDisturb);
			DeviceInfoManager.getInstance(activity).updateDevice(
					activity.currentDevice);
			// The list is read back from the device, so the activity holds what the model stored.
			activity.remindTimes = activity.currentDevice.getRemindTimes();
			Message msg = new Message();
			msg.what = 3;
			activity.uiHandler.sendMessage(msg);
		}
	}
}
