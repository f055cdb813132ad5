/*
 * Reports one device's home value to the server and, on success, stores it locally; it runs on its
 * own thread, started by LbsManager.syncDevices. When every attempt fails, the unsent value and
 * its time are left on the device, so a later run can resend the original time.
 */
package com.norbetro.dingding.lbs;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.Calendar;
import java.util.HashMap;

class HomeSyncTask implements Runnable {
	final LbsManager owner;
	private final DeviceInfo device;

	HomeSyncTask(LbsManager paramLbsManager, DeviceInfo paramDeviceInfo) {
		this.owner = paramLbsManager;
		this.device = paramDeviceInfo;
	}

	public void run() {
		ReqIdParser localReqIdParser = new ReqIdParser();
		String reqName = null;
		// Owner and non-owner devices use different request names, and the same name goes to both
		// the auth headers and the post.
		if (this.device.isOwner()) {
			reqName = "in_home";
		} else {
			reqName = "in_slave_home";
		}
		HashMap map = HttpUtils.buildAuthHeaders(this.owner.appContext, reqName);
		// Without auth headers nothing is sent, and the device's mode and update time stay
		// untouched.
		if (map == null) {
			return;
		}
		map.put("DeviceID", this.device.getId());
		int inHomeValue = 0;
		inHomeValue = this.device.isOwnerAtHome() ? 2 : 1;

		boolean localBoolean = false;
		boolean synced = false;

		long inHomeTime = Calendar.getInstance().getTimeInMillis();
		// If the same value already failed to sync less than six hours ago, the earlier time is
		// resent: a failure stored at time T and retried one hour later sends T.
		if (this.device.getMode() == inHomeValue) {
			if (inHomeTime - this.device.getUpdateTime() < 21600000L) {
				localBoolean = true;
				inHomeTime = this.device.getUpdateTime();
			}
		}

		map.put("inhome_value", inHomeValue + "");
		map.put("sub_set", "1");
		if (localBoolean) {
			map.put("time", inHomeTime + "");
		}

		// Makes up to four attempts, sleeping 5, 10 and 15 seconds between them. Errors 4007, 4018
		// and 4001 stop at once, and an interrupted sleep only logs and goes on retrying.
		int k = 0;
		while (true) {
			HttpUtils.postRequest(this.owner.appContext,
					"https://api.example", reqName, map,
					localReqIdParser, 5000);
			DebugLog.debug("LbsManager", "set inhome from "
					+ this.device.isOwnerAtHome() + " to " + inHomeValue
					+ ", errornum=" + localReqIdParser.getErrNo());

			int errNo = localReqIdParser.getErrNo();
			if (errNo == 0) {
				// Success clears the pending mode and time, so the next change starts without a
				// carried-over time.
				this.device.setOwnerAtHome(inHomeValue);
				DeviceInfoManager manager = DeviceInfoManager.getInstance(this.owner.appContext);
				manager.updateDevice(this.device);
				this.device.setMode(0);
				this.device.setUpdateTime(0L);
				synced = true;
				break;
			}
			if ((errNo == 4007) || (errNo == 4018) || (errNo == 4001)) {
				break;
			}
			DebugLog.debug("LbsManager", "set inhome net fail, retry " + k * 5
					+ " later, retryCnt=" + k);
			if (k > 2)
				break;
			k++;
			try {
				Thread.sleep(k * 5 * 1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		if (!synced) {
			this.device.setMode(inHomeValue);
			this.device.setUpdateTime(inHomeTime);
		}
	}
}
