/*
 * Handles the reset-password response: it hides the loading UI, logs the result, records an
 * analytics event and shows a single message. On success the activity is told to finish before the
 * message is shown, so the message appears while the screen is closing.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

class ResetPwdResultCallback implements ResponseCallback {
    final ResetPwdActivity activity;
    
    ResetPwdResultCallback(ResetPwdActivity resetPwdActivity) {
        this.activity = resetPwdActivity;
    }
    
    @Override
    public void onResult(int retCode, String info, Object rsp){
        String toast = "";
        activity.dismissLoading();
        DebugLog.debug("ResetPwdActivity", " Reset pwd return, errNo:" + retCode + ", errMsg:"+info);

        if (retCode == 0) {
            toast = activity.getString(R.string.toast_reset_pwd_success);
            activity.finishWithSlideOut();
            
            com.baidu.mobstat.StatService.
            onEvent(activity.getApplicationContext(), "forget_password", "reset_success"); 
        } else {
            // Failure text comes from the shared localized lookup, with the generic reset-failed
            // string used when that lookup yields an empty string.
            toast = ErrorMessages.getLocalizedErrorMessage(activity, retCode);

            if (TextUtils.isEmpty(toast)) {
                toast = activity.getString(R.string.toast_reset_pwd_fail);
            }
            
            com.baidu.mobstat.StatService.
            onEvent(activity.getApplicationContext(), "reset_password", "reset_fail"); 
        }

        activity.showMessage(toast);
    }
}
