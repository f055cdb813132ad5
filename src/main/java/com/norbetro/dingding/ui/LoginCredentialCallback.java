/*
 * Handles a login response. On errNo 0 it passes the user name and password captured at
 * construction, with the returned secret, to completeLogin. Otherwise it shows a localized error
 * message, or a generic login-failure string, and then hides the loading indicator.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.SecretInfo;
import com.norbetro.dingding.util.ResponseCallback;

class LoginCredentialCallback implements ResponseCallback {
    final LoginBaseActivity activity;
    private final String userName;
    private final String password;

    LoginCredentialCallback(final LoginBaseActivity activity, String userName, String password) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object obj) {
        // The cast assumes obj is a SecretInfo or null; any other type throws ClassCastException.
        SecretInfo si = (SecretInfo) obj;
        DebugLog.debug("LoginBaseActivity", "login result: errNo=" + errNo + " secret=" + si);

        if (errNo == 0) //登录成功
        {
            if (si != null) {
                activity.completeLogin(userName, password, si.getSecret());
            }
        } else {
            String errString = ErrorMessages.getLocalizedErrorMessage(activity, errNo);
            // isEmpty covers both null and "", so an error code with no mapped text still shows a
            // message.
            if (TextUtils.isEmpty(errString)) {
                errString = activity.getString(R.string.toast_login_fail);
            }
            activity.showMessage(errString);
            activity.dismissLoading();
        }
    }
}
