/*
 * Login response callback. On success it stores the returned access token and posts a UI message
 * chosen by the gesture activity's pending mode. On failure it shows a localized error and
 * dismisses loading.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TokenInfo;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;

class LoginSuccessCallback implements ResponseCallback {

    final GestureActivity activity;

    LoginSuccessCallback(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object data) {

        TokenInfo tokenInfo = (TokenInfo) data;
        DebugLog.debug("SettingsActivity", "login result: errNo=" + errNo + "errMsg=" + errMsg + " li=" + tokenInfo);

        if (errNo == 0) {
            activity.dismissLoading();
            activity.getString(R.string.toast_login_success);
            // A success with null token data still goes on to the mode dispatch, only without
            // saving a token.
            if (tokenInfo != null) {
                DebugLog.debug("SettingsActivity", "login success, save access token");
                AccountUtils.saveAccessToken((Context) activity, tokenInfo.getAccessToken());
            }

            // Switch mode posts 1 and set mode posts 2; any other pending mode posts nothing,
            // after loading was already dismissed.
            if (GestureActivity.pendingMode.equalsIgnoreCase(GestureActivity.switchModeKey)) {
                activity.uiHandler.sendEmptyMessage(1);
            } else if(GestureActivity.pendingMode.equalsIgnoreCase(GestureActivity.setModeKey)) {
                activity.uiHandler.sendEmptyMessage(2);
            }
        } else {
            String errMsgResId = ErrorMessages.getLocalizedErrorMessage(activity, errNo);
            // Falls back to the generic login failure text when the code has no localized message.
            if (TextUtils.isEmpty(errMsgResId)) {
                errMsgResId = activity.getString(R.string.toast_login_fail);
            }
            activity.showMessage(errMsgResId);
            activity.dismissLoading();
        }
    }
}
