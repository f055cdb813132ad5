/*
 * Receives the result of the password reset request and first dismisses the loading view. On code
 * 0 it opens the login screen, finishes this one, saves the user name and records a success event.
 * Any other code maps to a message and records a failure event. The chosen message is shown last
 * in either case.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;

class ResetPwdCallback implements ResponseCallback {
    final FindPwdActivity activity;

    ResetPwdCallback(FindPwdActivity findpwdactivity) {
        this.activity = findpwdactivity;
    }

    /**
     * requestCode carries the server error number, and 0 means success.
     */
    public void onResult(int requestCode, String errMsg, Object o) {
        this.activity.dismissLoading();
        DebugLog.debug("FindPwdActivity", " Reset pwd return, errNo:" + requestCode + ", errMsg:" + errMsg);
        String message = null;
        if (requestCode == 0) {
            message = this.activity.getString(R.string.toast_find_pwd_success);
            Intent registerIntent = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(registerIntent);
            this.activity.finish();
            AccountUtils.saveUserName(this.activity, this.activity.userName);
            StatService.onEvent(this.activity.getApplicationContext(), "forget_password", "find_success");
        } else {
            // Codes 4014 and 4003 replace the localized text with the wrong-code and expired-code
            // messages; an empty result falls back to the generic failure text.
            message = ErrorMessages.getLocalizedErrorMessage(this.activity, requestCode);
            if (requestCode == 4014) {
                message = this.activity.getString(R.string.toast_verify_code_wrong);
            } else if (requestCode == 4003) {
                message = this.activity.getString(R.string.toast_verify_code_expired);
            }
            if (TextUtils.isEmpty(message)) {
                message = this.activity.getString(R.string.toast_find_pwd_fail);
            }
            StatService.onEvent(this.activity.getApplicationContext(), "forget_password", "find_fail");
        }
        this.activity.showMessage(message);
    }
}
