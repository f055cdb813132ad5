/*
 * Handles the register response: it always hides the loading UI, logs the result and shows one
 * message, and on success it also starts login through the activity.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

class RegisterCallback implements ResponseCallback {
    final RegistActivity activity;
    
    RegisterCallback(RegistActivity registActivity) {
        this.activity = registActivity;
    }
    
    @Override
    public void onResult(int retCode, String info, Object rsp){
        String msg = "";
        activity.dismissLoading();
        DebugLog.debug("RegistActivity", "Register return errNo=" + retCode + " errMsg=" + info);
        if (retCode == 0) {
            msg = activity.getString(R.string.toast_register_success);
            activity.doLogin();
        } else {
            // Failure text starts from the shared localized lookup, and codes 4014 and 4003 then
            // override it with the verify-code wrong and expired strings. An empty result falls
            // back to the generic register-failed string.
            msg = ErrorMessages.getLocalizedErrorMessage(activity, retCode);
            if (retCode == 4014) {
                msg = activity.getString(R.string.toast_verify_code_wrong);
            } else if (retCode == 4003) {
                msg = activity.getString(R.string.toast_verify_code_expired);
            }
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.toast_register_fail);
            }
        }

        activity.showMessage(msg);
    }
}
