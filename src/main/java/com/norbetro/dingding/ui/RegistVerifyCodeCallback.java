/*
 * Handles the verify-code reply for registration. It dismisses loading, updates the stored prefix,
 * and then either starts the resend countdown or prepares an error message. A message is always
 * shown at the end. Example: code 4002 with no localized text calls onVerifyCodeError and then
 * shows toast_get_verify_code_fail.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.SecretPrefixInfo;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

/**
 * Handles the reply to a verify-code request. The countdown starts only on success with a
 * non-empty prefix.
 */
class RegistVerifyCodeCallback implements ResponseCallback {
    final RegistActivity activity;
    
    RegistVerifyCodeCallback(RegistActivity registActivity) {
        this.activity = registActivity;
    }
    
    @Override
    public void onResult(int retCode, String info, Object rsp){
        String msg = "";
        SecretPrefixInfo prefixInfo = null;
        prefixInfo = (SecretPrefixInfo)rsp;
        DebugLog.debug("RegistActivity", "get verify code return, errNo=" + retCode + " errMsg=" + info);
        activity.dismissLoading();

        // A null reply keeps any prefix stored earlier, so an old prefix can satisfy the success
        // check below.
        if (prefixInfo != null) {
            activity.verifyCodePrefix = prefixInfo.getPrefix();
        }

        if (retCode == 0 &&
                !TextUtils.isEmpty(activity.verifyCodePrefix)) {
            msg = activity.getString(R.string.toast_get_verify_code_success);

            // Requests are blocked and the send time is recorded before the countdown message, so
            // the loop reads these values from the start.
            activity.canRequestCode = false;
            activity.codeSentTime = System.currentTimeMillis();
            // Starts the RegistHandler loop, which measures from the codeSentTime set just above.
            activity.countdownHandler.sendEmptyMessage(0);
        } else {
            if (retCode == 4002) {
                // Runs before the message lookup, on this code only.
                activity.onVerifyCodeError();
            }

            // A localized message for the code is tried first, with a generic failure text used
            // when it is empty.
            msg = ErrorMessages.getLocalizedErrorMessage(activity, retCode);

            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.toast_get_verify_code_fail);
            }
        }

        activity.showMessage(msg);
    }
}
