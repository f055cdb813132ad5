/*
 * Posts the given parameters to the add_fingerprint endpoint and sends the result back to
 * AddFingerPrintActivity. With error number 0, the returned service id and the fingerprint name go
 * to pollFingerPrintCheck. With 4007 or 4018, the stored access token is cleared, the code is
 * forwarded through sendStatusCode and a message is shown. Any other code shows a message too.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ServiceIdParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.AccountUtils;

import java.util.HashMap;

class AddFingerPrintTask implements Runnable {
	private final HashMap params;
	private final String name;
	final AddFingerPrintActivity activity;

	AddFingerPrintTask(AddFingerPrintActivity paramAddFingerPrintActivity,
			HashMap paramHashMap, String paramString) {
		this.activity = paramAddFingerPrintActivity;
		this.params = paramHashMap;
		this.name = paramString;
	}

	public void run() {
		boolean showMsg = false;
		String errorMsg = "";
		ServiceIdParser paramAddressParser = new ServiceIdParser();
		String serviceId = (String) HttpUtils.postRequest(
				activity.getApplicationContext(),
				"https://device-api.example", "add_fingerprint",
				params, paramAddressParser, 5000);
		// The error number comes from the parser that read the response, not from the returned
		// service id.
		int result = paramAddressParser.getErrNo();
		if (result == 0) {
			activity.pollFingerPrintCheck(serviceId, name);
		} else if ((result == 4007) || (result == 4018)) {
			showMsg = true;
			errorMsg = ErrorMessages.getLocalizedErrorMessage(
					activity.getApplicationContext(), result);
			// If the code has no localized text, the generic join-failure string is used instead.
			if (TextUtils.isEmpty(errorMsg))
				errorMsg = activity.getApplicationContext().getString(
						R.string.toast_join_fail);
			AccountUtils.clearAccessToken(activity.getApplicationContext());
			activity.sendStatusCode(result);
		} else {
			// Any other non-zero code shows an empty message string.
			showMsg = true;
			errorMsg = "";
		}
		if (showMsg)
			activity.showMessage(errorMsg);
	}
}
