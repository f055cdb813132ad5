/*
 * Runnable that sends the subdevice registration request and reports the outcome to the add-device
 * guide screen by error code. Code 0 passes the returned service id and the device id to
 * waitForRegister; any other code ends with a failure message and the loading indicator dismissed.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ServiceIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class BindSubdeviceTask implements Runnable {
	BindSubdeviceTask(AddDeviceGuideActivity addDeviceGuideActivity,
			HashMap params, String deviceId) {
		activity = addDeviceGuideActivity;
		this.params = params;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		ServiceIdParser parser = new ServiceIdParser();
		// Returns the result directly, waiting up to 5000 ms; the parser then holds the error
		// number.
		String service_id = (String) HttpUtils.postRequest(
				activity.getApplicationContext(), "https://device-server-2c.doorlock.example",
				"regist_subdevice", params, parser, 5000);
		int errorcode = parser.getErrNo();
		String errMsg = "";
		boolean error = false;
		if (errorcode == 0) {
			activity.waitForRegister(service_id, deviceId);
		} else if ((errorcode == 4007) || (errorcode == 4018)) {
			errMsg = ErrorMessages.getLocalizedErrorMessage(
					activity.getApplicationContext(), errorcode);
			error = true;
			AccountUtils.clearAccessToken(activity.getApplicationContext());
			activity.sendStatusCode(errorcode);
		} else if (errorcode == 3050) {
			activity.showMessage2(deviceId);
			error = true;
		} else {
			if (errorcode == 5001) {
				activity.showLockBoundHint();
			}
			error = true;
		}

		if (error) {
			// Other failures fall back to the bind-failure string, so 3050 or 5001 show their own
			// hint plus this.
			if (TextUtils.isEmpty(errMsg)) {
				errMsg = activity.getApplicationContext().getString(
						R.string.toast_bind_lock_fail);
			}
			activity.showMessage(errMsg);
			activity.dismissLoading();
		}
		return;
	}

	final AddDeviceGuideActivity activity;
	private final HashMap params;
	private final String deviceId;
}
