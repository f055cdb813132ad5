/*
 * Background task started by DeviceManager.fetchUsers that downloads a device's user list, merges
 * it with the cached list, then stores, saves and reports the result. The request sends the device
 * id in a UUID header. Only errNo 0 changes state, and the callback then runs on this worker
 * thread, not on the caller's.
 */
package com.norbetro.dingding;

import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.net.UserListParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FetchDeviceUsersRunnable implements Runnable {
	final DeviceManager manager;
	private final String deviceId;
	private final List users;
	private final ResultCallback callback;

	FetchDeviceUsersRunnable(DeviceManager manager, String deviceId, List users, ResultCallback callback) {
		this.manager = manager;
		this.deviceId = deviceId;
		this.users = users;
		this.callback = callback;
	}

	@Override
	public void run() {
		HashMap header = HttpUtils.buildAuthHeaders(manager.context,
				"get_users_by_device");
		// Null auth headers end the task before any request, without a callback.
		if (header == null) {
			return;
		}

		header.put("UUID", deviceId);
		List userlist = null;

		UserListParser parser = new UserListParser();
		userlist = (List) HttpUtils.getRequest(manager.context,
				"https://device-server.lockcloud.example",
				"get_users_by_device", header, parser,
				5000);

		int error = parser.getErrNo();
		DebugLog.debug("UserInfoManager", "Get device users result=" + error);
		if (error == 0) {
			ArrayList newList = manager.mergeUsers(userlist, users);
			// A null merge result stores and saves an empty list for the device, and the callback
			// is not called.
			if (newList == null) {
				manager.users.put(deviceId, new ArrayList());
				manager.saveUsers(deviceId);
				return;
			}
			if (manager.users.containsKey(deviceId)) {
				manager.users.remove(deviceId);
			}
			// Logs only; the size check guards the read of index 1.
			if (newList.size() > 1) {
				DebugLog.debug(
						"UserInfoManager",
						((Member) newList.get(1)).id + "operation:"
								+ ((Member) newList.get(1)).lastSeen
								+ "----operation_stage"
								+ ((Member) newList.get(1)).joinTime);
			}
			manager.users.put(deviceId, newList);
			DebugLog.debug("UserInfoManager", "newList size:" + newList.size());
			manager.saveUsers(deviceId);
			// Reported with code 0 only after the map entry is replaced and the file is saved.
			callback.onResult(0, newList);
		}
	}
}
