/*
 * Posts the bind request for a scanned device and maps the server's error number to what the
 * screen does next. The error number and the text from getUsername are read from the parser only
 * after postRequest returns. Code 0 passes the returned uuid to finishRegistration; 4007 and 4018
 * clear the token and forward the code; 5001 shows the parser's text; any other code shows a
 * generic failure and closes the screen.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.UuidParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * Internal task that binds the scanned device to the user.
 */
class BindDeviceTask implements Runnable {
	final CameraActivity activity;
    private final HashMap params;

    BindDeviceTask(CameraActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
    	UuidParser parser = new UuidParser();
        String uuid = 
        		 (String) HttpUtils.postRequest(activity.getApplicationContext(), 
				"https://device-server.lock-app.example",
				"bind_user_device",
				params, parser, 5000);
        int result = parser.getErrNo();
        
        String err = parser.getUsername();
        // A null text becomes empty, so showError never gets null for 5001.
        if (err == null) err = "";
        boolean failed = true;
        String message = "";
        activity.dismissLoading();
        if (result == 0) {
        	failed = false;
        	activity.finishRegistration(uuid);
        } else if (result == 4007 || 
                result == 4018) {
        	ErrorMessages.getLocalizedErrorMessage(activity.getApplicationContext(), result);

            AccountUtils.clearAccessToken(activity.getApplicationContext());
            activity.sendStatusCode(result);
            return;
        } else if (result == 5001) {
        	// 设备已被其他用户绑定
        	activity.showError(err);
            return;
        } else {
        	// message is still empty on this path, so result 3, for example, always shows
        	// toast_add_center_fail before the activity slides out.
        	if (TextUtils.isEmpty(message)) {
        		message = activity.getApplicationContext().getString(R.string.toast_add_center_fail);
        	}
        }

        if (failed) {
        	activity.dismissLoading();
        	
        	activity.showMessage(message);
        	
        	activity.finishWithSlideOut();
        }
    }
}
