/*
 * Posts force_unbind for the locker's uuid and branches on errNo and role. A failure shows a
 * role-specific toast; for 4007 or 4018 it also clears the access token and passes the code to
 * sendStatusCode. Success (0 or 5021) refreshes the page for role 1. For any other role it removes
 * the local locker and returns to MainListActivity. In both success cases it then sends message 2.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * Background job asking the server to force-unbind the current locker.
 */
class LockerDetailForceUnbindTask implements Runnable {

    final LockerDetailActivity activity;
    @Override
	public void run() {
    	HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity.getApplicationContext(), "force_unbind");
		params.put("UUID", activity.lockerInfo.getUuid());
		ReqIdParser resp = new ReqIdParser();

		// Blocks for up to 5000 ms, so this must run off the UI thread.
		HttpUtils.postRequest(activity.getApplicationContext(), "https://device-server.example", "force_unbind", params, resp, 5000);

		// A transport failure surfaces only through this errNo, since the return value of
		// postRequest is not read.
		int errno = resp.getErrNo();
		// 5021 is handled the same as success.
		if (errno != 0 && errno != 5021) {
			int lockType = activity.lockerInfo.getRole();
			DeviceInfoManager.getInstance(activity);
			if (lockType == 1) {
				activity.showMessage(R.string.toast_unbind_lock_fail);
			} else {
				activity.showMessage(R.string.toast_delete_blekey_fail);
			}
			// The failure toast is shown first, then 4007 and 4018 also clear the access token.
			if (errno == 4007 || errno == 4018) {
				AccountUtils.clearAccessToken(activity.getApplicationContext());
				activity.sendStatusCode(errno);
			}
		} else {
			int lockType = activity.lockerInfo.getRole();
			DeviceInfoManager.getInstance(activity);
			// Lock type 1 stays on the page and refreshes it; other types delete the local entry
			// and return to the main list.
			if (lockType == 1) {
				// updateUiOnThread refreshes this page, and the locker stays in the local list for
				// role 1.
				activity.updateUiOnThread();
			} else {
				activity.showMessage(R.string.toast_delete_blekey_success);
				// The local entry is removed before MainListActivity is started.
				DeviceInfoManager.getInstance(activity.getApplicationContext()).removeLocker(activity.lockerInfo.getUuid());
				LockerViewActivityOld.logExp(activity.lockerInfo.getUuid());
				activity.startActivity(new Intent(activity.getApplicationContext(), MainListActivity.class));
				activity.finish();
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			// Message 2 is sent on every success path, including after the activity has finished.
			activity.handler.sendEmptyMessage(2);
		}
    }

    LockerDetailForceUnbindTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
