/*
 * Adds an owner password for the device in the activity's uuid, or updates it when hasExtraFlag is
 * set. It builds authenticated parameters, shows a loading message and posts the request. Then it
 * either keeps polling through pollPasswordCheck, or records a timed registry entry and closes the
 * screen, or dismisses the loading message and reports the error.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.net.ServiceIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class AddOwnerPasswordTask implements Runnable {
	private final String password;
	final AddOwnerPasswordActivity activity;

	AddOwnerPasswordTask(AddOwnerPasswordActivity paramAddOwnerPasswordActivity, String paramString) {
		this.activity = paramAddOwnerPasswordActivity;
		this.password = paramString;
	}

	public void run() {
		// The same action string picks the request fields and is also passed to postRequest as the
		// endpoint name.
		String action = "";
		if (this.activity.hasExtraFlag) {
			action = "update_password";
		} else {
			action = "add_password";
		}
		HashMap param = HttpUtils.buildAuthHeaders(
				activity.getApplicationContext(), action);
		// If no auth headers can be built, no request is sent and the activity is told through
		// notifyFailure.
		if (param == null) {
			activity.notifyFailure();
			return;
		}
		param.put("UUID", this.activity.uuid);
		param.put("Password", this.password);
		// An update targets the fixed password id 999. A new password is marked Default 1 and
		// named admin.
		if (this.activity.hasExtraFlag) {
			param.put("PasswordID", "999");
		} else {
			param.put("Default", "1");
			param.put("Name", "admin");
		}
		// Permission is sent as whatever buildPermissionJson returns.
		param.put("Permission", this.activity.buildPermissionJson());

		this.activity.showOnUiThread("",
				this.activity.getString(R.string.loading_add_pwd));
		ServiceIdParser paramAddressParser = new ServiceIdParser();
		String serviceId = (String) HttpUtils.postRequest(activity
				.getApplicationContext(), "https://device-api.example",
				action, param, paramAddressParser, 5000);
		int result = paramAddressParser.getErrNo();
		DebugLog.debug("AddOwnerPasswordActivity", "addPassword result="
				+ result);
		if (result == 0) {
			// With jumpFrom 1 the task keeps polling for confirmation. Other sources record an
			// entry keyed uuid + "999" that holds the current time and 120, then leave the screen.
			if (this.activity.jumpFrom == 1) {
				this.activity.pollPasswordCheck(serviceId, this.activity.uuid);
			} else {
				CallbackRegistry
						.getInstance()
						.putNamedEntry(
								this.activity.uuid + "999",
								new TimestampedCount(
										System.currentTimeMillis(), 120));
				this.activity.finishWithSlideOut();
			}
		} else {
			String errorMsg = ErrorMessages.getLocalizedErrorMessage(
					activity.getApplicationContext(), result);
			this.activity.dismissLoading();
			// For 4007 and 4018 the saved access token is cleared and the code is passed on, with
			// no message shown. Other codes show the localized message, or a fixed fallback text
			// when none exists.
			if ((result == 4007) || (result == 4018)) {
				AccountUtils
						.clearAccessToken(activity.getApplicationContext());
				this.activity.sendStatusCode(result);
			} else if (errorMsg == null || TextUtils.isEmpty(errorMsg)) {
				this.activity.showMessage("添加管理员密码失败");
			} else {
				this.activity.showMessage(errorMsg);
			}
		}
	}
}
