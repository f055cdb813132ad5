/*
 * First login step callback. On success it passes the stored account and password, plus the secret
 * from the response, to the activity's password login. On failure it shows an error and dismisses
 * loading.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.SecretInfo;
import com.norbetro.dingding.util.ResponseCallback;

class SecretLoginCallback implements ResponseCallback {

    final GestureActivity activity;

    private final String account;

    private final String password;

    SecretLoginCallback(GestureActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object data) {

        SecretInfo secretInfo = (SecretInfo) data;
        DebugLog.debug("SettingsActivity", "login result: errNo=" + errNo);
        if (errNo == 0) {
            // Loading is not dismissed here, so it stays shown while the next login step runs.
            activity.loginWithPassword(account, password, secretInfo.getSecret());
        } else {
            // Uses the localized message for the code, or the generic login failure text when
            // there is none.
            String errMsgResId = ErrorMessages.getLocalizedErrorMessage(activity, errNo);
            if (TextUtils.isEmpty(errMsgResId)) {
                errMsgResId = activity.getString(R.string.toast_login_fail);
            }
            activity.showMessage(errMsgResId);
            activity.dismissLoading();
        }
    }
}
