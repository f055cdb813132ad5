/*
 * Sends a request that grants a user a role on a locker. The request uses LockerAuthActivity's
 * uuid, the chosen user name, the typed nickname, the notify switch and the permission JSON, and a
 * loading hint shows while it waits. The activity's sortType picks the toast for the reply's error
 * number. On success with a returned id, the task may open the authorized-user list and then
 * closes the screen. Error 4007 or 4018 clears the stored access token and passes the code on.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.net.IdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

class LockerAuthTask implements Runnable {
	final LockerAuthActivity activity;	
	@Override
	public void run() {
		HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity.getApplicationContext(), "authen_ble_role");

		params.put("UUID", activity.uuid);
		params.put("Slavename", activity.authUserName);

		params.put("SlaveNickname", activity.nickNameInput.getText().toString());
		// The notify switch is sent as "1" when on and "2" when off.
		if (activity.hintOpen) {
			DebugLog.debug("LockerAuthActivity", " isNotify =" + activity.hintOpen);
			params.put("Notify", "1");
		} else {
			DebugLog.debug("LockerAuthActivity", " isNotify =" + activity.hintOpen);
			params.put("Notify", "2");
		}
		// The Permission field takes whatever string buildPermissionJson returns.
		params.put("Permission", activity.buildPermissionJson());
		params.put("Role", "2");
		activity.showOnUiThread("", activity.getString(R.string.loading_bind_device_to_user));
		IdParser resp = new IdParser();
		Integer id = (Integer) HttpUtils.postRequest(activity.getApplicationContext(), "https://device-server.example", "authen_ble_role", params, resp, 5000);
		int errno = resp.getErrNo();
		DebugLog.debug("LockerAuthActivity", "Authen ble result=" + errno);
		// Loading is dismissed before any branch runs, so every outcome, success or error, clears
		// it.
		activity.dismissLoading();
		if (errno == 0) {

			if (activity.sortType == AppConstants.STATUS_BUSY) {
				activity.showMessage(R.string.toast_auth_center_ok);
			} else if (activity.sortType == AppConstants.STATUS_ONLINE) {
				activity.showMessage(R.string.toast_auth_sentor_ok);
			} else {
				activity.showMessage(R.string.toast_auth_lock_ok);
			}
			// Without an id the success toast still shows, but the screen stays open and nothing
			// is registered.
			if (id != null) {
				Intent it = null;
				// Only STATUS_OFFLINE also records the new id in CallbackRegistry with the current
				// time and a count of 140. STATUS_ONLINE opens no list and just finishes.
				if (activity.sortType == AppConstants.STATUS_OFFLINE) {
					it = new Intent(activity, AuthUserListActivity.class);
					it.putExtra("center_sor", true);
					CallbackRegistry.getInstance().putIdEntry(id, new TimestampedCount(System.currentTimeMillis(), 140));

				} else if (activity.sortType == AppConstants.STATUS_BUSY) {
					it = new Intent(activity, AuthUserListActivity.class);
					it.putExtra("center_sor", true);
				}  
				if (it != null) {
					it.putExtra("uuid", activity.uuid);
					activity.startActivity(it);
				}
				activity.finishWithSlideOut();
			}
		} else if (errno == 4007 || errno == 4018) {
			AccountUtils.clearAccessToken(activity.getApplicationContext());
			activity.sendStatusCode(errno);
		} else {

			// Error 3027 gives the same time-failure toast for every sortType. Other errors get
			// the failure toast that matches the type, and STATUS_OFFLINE or any other value falls
			// through to the lock message.
			if (activity.sortType == AppConstants.STATUS_BUSY) {
				if (errno == 3027) {
					activity.showMessage(R.string.toast_auth_center_time_fail);
				} else {
					activity.showMessage(R.string.toast_auth_center_fail);
				}
			} else if (activity.sortType == AppConstants.STATUS_ONLINE) {
				if (errno == 3027) {
					activity.showMessage(R.string.toast_auth_center_time_fail);
				} else {
					activity.showMessage(R.string.toast_auth_sentor_fail);
				}
			} else {
				if (errno == 3027) {
					activity.showMessage(R.string.toast_auth_center_time_fail);
				} else {
					activity.showMessage(R.string.toast_auth_lock_fail);
				}
			}

		}

	}

    LockerAuthTask(LockerAuthActivity activity) {
        this.activity = activity;
    }
}
