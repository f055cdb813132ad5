/*
 * Posts unbind_device_to_user for the current locker behind a loading dialog and maps errNo to the
 * next step. Success removes the local entry, shows a role-specific toast and returns to
 * MainListActivity. 4007 and 4018 reset the token, and 5005 hands off to startMasterUnbindThread.
 * 3050 either starts a poll or fails, depending on role, and any other code shows the failure
 * toast.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

/**
 * Background job that unbinds the current locker from this user.
 */
class LockerDetailUnbindTask implements Runnable {

	final LockerDetailActivity activity;
	@Override
	public void run() {
		HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity.getApplicationContext(), "unbind_device_to_user");
		params.put("UUID", activity.lockerInfo.getUuid());
		// An empty uuid is only logged; the request is still sent.
		if (activity.lockerInfo.getUuid() == null || TextUtils.isEmpty(activity.lockerInfo.getUuid())) {
			DebugLog.debug("LockerDetailActivity", "mLocker is null");
		}
		DebugLog.debug("LockerDetailActivity", "mLocker.getUuid()= " + activity.lockerInfo.getUuid());
		activity.showOnUiThread("", activity.getString(R.string.loading_unbind_device));
		ReqIdParser resp = new ReqIdParser();
		// Blocks for up to 5000 ms, so it must run off the UI thread.
		HttpUtils.postRequest(activity.getApplicationContext(), "https://device-server.example", "unbind_device_to_user", params, resp, 5000);
		int errno = resp.getErrNo();
		DebugLog.debug("LockerDetailActivity", "unbindDevice result=" + errno);
		// Loading is closed before branching, so every result leaves it hidden.
		activity.dismissLoading();
		if (errno == 0) {
			// The local entry is removed before the toast and navigation, for every lock type.
			DeviceInfoManager.getInstance(activity.getApplicationContext()).removeLocker(activity.lockerInfo.getUuid());

			int lockType = activity.lockerInfo.getRole();
			DeviceInfoManager.getInstance(activity);
			if (lockType == 1) {
				activity.showMessage(R.string.toast_unbind_lock_success);
				// Only lock type 1 sends message 2, which clears the helper uuid and removes the
				// Bluetooth key.
				activity.handler.sendEmptyMessage(2);
			} else {
				activity.showMessage(R.string.toast_delete_blekey_success);
			}

			// Navigation happens for every role, after the toast and the optional message 2.
			activity.startActivity(new Intent(activity.getApplicationContext(), MainListActivity.class));
			activity.finish();
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

		} else if (errno == 4007 || errno == 4018) {
			// The token is cleared before sendStatusCode passes the code on, and no toast is shown
			// for these codes.
			AccountUtils.clearAccessToken(activity.getApplicationContext());
			activity.sendStatusCode(errno);
		} else if (errno == 5005) {
			// Instead of showing failure, 5005 hands off to startMasterUnbindThread; the loading
			// dialog is already closed at this point.
			activity.startMasterUnbindThread();
		} else if (errno == 3050) {
			int lockType = activity.lockerInfo.getRole();
			DeviceInfoManager.getInstance(activity);
			// With 3050, lock type 2 starts a background poll instead of showing failure.
			if (lockType == 2) {
				activity.startBackgroundPoll();
			} else {
				activity.showMessage(R.string.toast_unbind_lock_fail);
			}
		} else {
			// Any other non-zero code shows the unbind failure text, whatever the role.
			activity.showMessage(R.string.toast_unbind_lock_fail);
		}
    }

	LockerDetailUnbindTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
