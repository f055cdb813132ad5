/*
 * Background task that downloads one device's sensor user list from the server and merges it into
 * the cached list. DeviceManager.fetchSensorUsers starts it on a new thread and hands it the list
 * it returned to its caller. run picks the master or slave server method, sends the device id in a
 * DeviceID header and parses the reply with UserSensorListParser. Only errNo 0 changes state: the
 * merged list then replaces the entry in manager.sensorUsers, goes to the callback with code 0,
 * and is saved to file.
 */
package com.norbetro.dingding;

import com.norbetro.dingding.net.UserSensorListParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AppUtils implements Runnable {

	final DeviceManager manager;
	private final ResultCallback callback;
	private final boolean master;
	private final String deviceId;
	private final List users;

	AppUtils(DeviceManager manager, boolean master, String deviceId, List list,
			ResultCallback callback) {
		this.manager = manager;
		this.master = master;
		this.deviceId = deviceId;
		this.users = list;
		this.callback = callback;
	}

	@Override
	public void run() {
		String method;
		if (this.master) {
			method = "master_device_all_user_inhome";
		} else {
			method = "slave_device_all_user_inhome";
		}
		DebugLog.debug("UserInfoManager", "method:" + method);

		HashMap header = HttpUtils.buildAuthHeaders(manager.context, method);
		header.put("DeviceID", deviceId);
		DebugLog.debug("UserInfoManager", "deviceId:" + deviceId);

		UserSensorListParser parser = new UserSensorListParser(master);
		List list = (List) HttpUtils.getRequest(manager.context,
				"https://restapi.lockcloud.example", method, header, parser,
				5000);

		// Any nonzero errNo ends the run without calling the callback, so the caller keeps the
		// list it was given at first.
		int error = parser.getErrNo();

		DebugLog.debug("UserInfoManager", "server sensor url errNo:" + error);
		// get fail, return
		if (error != 0) {
			return;
		}

		ArrayList newList = manager.mergeSensorUsers(list, users, master);
		if (newList == null) {
			return;
		}

		if (manager.sensorUsers.containsKey(deviceId)) {
			manager.sensorUsers.remove(deviceId);
		}
		manager.sensorUsers.put(deviceId, newList);
		// The callback runs on this worker thread, before the file write.
		callback.onResult(0, newList);
		manager.saveSensorUsers(deviceId);
	}

}
