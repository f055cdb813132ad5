/*
 * Posts master_unbind_device for the locker's uuid behind a loading dialog, then on success passes
 * the returned id to unbindLocker. An error closes the dialog and leads to one of three outcomes:
 * a device-missing prompt for 3050, a token reset with sendStatusCode for 4007 or 4018, or the
 * unbind failure toast.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ServiceIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

/**
 * Background job for the owner's unbind of this device.
 */
class LockerDetailMasterUnbindTask implements Runnable {

    final LockerDetailActivity activity;
    @Override
	public void run() {
    	HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity.getApplicationContext(), "master_unbind_device");
		params.put("UUID", activity.lockerInfo.getUuid());
		// Posted to the UI thread before the blocking request, so progress shows while it runs.
		activity.showOnUiThread("", activity.getString(R.string.loading_unregister_device));
		ServiceIdParser resp = new ServiceIdParser();
		// Blocks for up to 5000 ms; on success the returned id is handed to unbindLocker.
		String id = (String) HttpUtils.postRequest(activity.getApplicationContext(), "https://device-server.example", "master_unbind_device", params, resp, 5000);
		int errno = resp.getErrNo();
		DebugLog.debug("LockerDetailActivity", "unregisterDevice result=" + errno);
		// On success the loading dialog stays up; unbindLocker is left to close it.
		if (errno == 0) {
			activity.unbindLocker(id, activity.lockerInfo.getUuid());
		} else {
			activity.dismissLoading();
			if (errno == 3050) {
				activity.showDeviceMissing();
			} else if (errno == 4007 || errno == 4018) {
				// The token is cleared before the status code is passed on, and no toast is shown
				// for these codes.
				AccountUtils.clearAccessToken(activity.getApplicationContext());
				activity.sendStatusCode(errno);

			} else {
				activity.showMessage(R.string.toast_unbind_lock_fail);
			}
		}

    }

    LockerDetailMasterUnbindTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
