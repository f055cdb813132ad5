/*
 * Checks the reply to a reset request. When it succeeds, it calls changePassword with the three
 * inputs kept from the caller followed by the reply's prefix, suffix and extra. A failure shows a
 * localized or generic message and records a stat event.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.SecretPrefixInfo;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

/**
 * First step of resetting a password. It keeps the three user inputs so they can be passed on
 * together with the three values from the reply.
 */
class ResetPwdPrefixCallback implements ResponseCallback {
    final ResetPwdActivity activity;
    /**
     * The three inputs are passed to changePassword unchanged, in this order.
     */
    private final String firstInput;
    private final String secondInput;
    private final String thirdInput;
    
    ResetPwdPrefixCallback(ResetPwdActivity resetPwdActivity, String firstInput, String secondInput, String thirdInput) {
        this.activity = resetPwdActivity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }
    
    @Override
    public void onResult(int retCode, String info, Object rsp){
        activity.dismissLoading();
        DebugLog.debug("ResetPwdActivity", " Reset pwd return, errNo:" + retCode + ", errMsg:"+info);
        // The defaults are empty, so a null reply always fails the check below.
        String oldPwdStr = "";
        String newPwdStr = "";
        String emailStr = "";
        SecretPrefixInfo prefixInfo = null;
        prefixInfo = (SecretPrefixInfo)rsp;
        if (prefixInfo != null) {
            oldPwdStr = prefixInfo.getPrefix();
            newPwdStr = prefixInfo.getSuffix();
            emailStr = prefixInfo.getExtra();
        }

        // All three reply values must be non-empty; otherwise the flow stops here even when
        // retCode is 0.
        if (retCode == 0 &&
                !TextUtils.isEmpty(oldPwdStr) &&
                !TextUtils.isEmpty(newPwdStr) &&
                !TextUtils.isEmpty(emailStr)) {
            // The argument order is the three inputs first, then prefix, suffix and extra taken
            // from the reply.
            activity.changePassword(firstInput,
                    secondInput,
                    thirdInput,
                    oldPwdStr,
                    newPwdStr,
                    emailStr);
        } else {
            String toast = "";
            // This logs the empty initial value, before the message is looked up.
            DebugLog.debug("ResetPwdActivity", "toast:" + toast);
            toast = ErrorMessages.getLocalizedErrorMessage(activity, retCode);

            // Example: retCode 0 with an empty suffix reaches here. When no localized text exists
            // for that code, toast_reset_pwd_fail is shown.
            if (TextUtils.isEmpty(toast)) {
                toast = activity.getString(R.string.toast_reset_pwd_fail);
            }

            // Every failure of this step, including a 0 code with missing fields, records the
            // reset_fail event.
            com.baidu.mobstat.StatService.onEvent(activity.getApplicationContext(), "reset_password", "reset_fail");
            activity.showMessage(toast);
        }
    }
}
