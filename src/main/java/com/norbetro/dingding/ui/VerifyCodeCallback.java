/*
 * Receives the result of the verify-code request. A returned SecretPrefixInfo stores its prefix in
 * the static cryptoSalt of FindPwdActivity, and success needs both code 0 and a non-empty salt. On
 * success it blocks new requests, stamps the request time and starts the countdown handler.
 * Otherwise a localized or fallback failure message is shown and a failure event is recorded.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.SecretPrefixInfo;
import com.norbetro.dingding.util.ResponseCallback;

class VerifyCodeCallback implements ResponseCallback {
    final FindPwdActivity activity;

    VerifyCodeCallback(FindPwdActivity findpwdactivity) {
        this.activity = findpwdactivity;
    }

    public void onResult(int requestCode, String errMsg, Object o) {
        SecretPrefixInfo secretPrefixInfo = (SecretPrefixInfo) o;
        this.activity.dismissLoading();
        if (secretPrefixInfo != null) {
            // The field is static, so the salt outlives this activity instance, and a null result
            // keeps any earlier value.
            FindPwdActivity.cryptoSalt = secretPrefixInfo.getPrefix();
        }
        DebugLog.debug("FindPwdActivity", "Get verify code return, errNo:" + requestCode + ", errMsg:" + errMsg);
        String message = null;
        if (requestCode != 0 || TextUtils.isEmpty(FindPwdActivity.cryptoSalt)) {
            message = ErrorMessages.getLocalizedErrorMessage(this.activity, requestCode);
            if (TextUtils.isEmpty(message)) {
                message = this.activity.getString(R.string.toast_get_verify_code_fail);
            }
            StatService.onEvent(this.activity.getApplicationContext(), "forget_password", "verify_code_fail");
        } else {
            message = this.activity.getString(R.string.toast_get_verify_code_success);
            this.activity.canGetVerifyCode = false;
            this.activity.lastVerifyRequestTime = System.currentTimeMillis();
            // This first message 0 starts the countdown, which then reposts itself.
            this.activity.countdownHandler.sendEmptyMessage(0);
        }
        this.activity.showMessage(message);
    }
}
