/*
 * Answers a pending slave device registration on the server with either accept or refuse. On
 * success it schedules a data update and runs the home check. On failure it shows a toast through
 * the UI thread.
 */
package com.norbetro.dingding.ui;

import java.util.HashMap;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.HttpUtils;

class RegisterPositionRunnable implements Runnable {
	final DeviceViewActivity activity;
	private final boolean isSure;

	RegisterPositionRunnable(DeviceViewActivity activity, boolean isSure) {
		this.activity = activity;
		this.isSure = isSure;
	}

	@Override
	public void run() {
		// The device is read once, so the request uses whichever device was current when the task
		// started.
		final DeviceInfo device = activity.currentDevice;

		String action = isSure ? "slave_device_register_sure" :
				"slave_device_register_refuse";
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(activity, action);
		headers.put("DeviceID", device.getId());
		if (isSure) {
			// Only an accept carries register_value, and a refuse sends just the device id.
			headers.put("register_value", "10");
		}
		ReqIdParser parser = new ReqIdParser();
		HttpUtils.postRequest(activity, "https://api.lockcloud.example", action, headers,
				parser, 5000);
		int errNo = parser.getErrNo();
		DebugLog.debug("DeviceViewActivity", "Set position result=" + errNo);
		if (errNo == 0) {
			DataManager.getInstance(activity).scheduleUpdate();
			final LbsManager lbsManager = LbsManager.getInstance(activity);
			lbsManager.checkHome();
		} else {
			// Toasts need the UI thread, so the failure goes through runOnUiThread.
			activity.runOnUiThread(new ToastFailRunnable(this));
		}
	}
}
