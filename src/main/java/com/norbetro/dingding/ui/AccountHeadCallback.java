/*
 * Receives the result of a request to set the user's head image. It closes the loading indicator,
 * logs when errNo is 0, and shows the head-setting failure message for any other errNo.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

class AccountHeadCallback implements ResponseCallback {
    final AccountActivity activity;

    AccountHeadCallback(final AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object obj) {
        // This runs before the branch, so the indicator closes on success and on failure.
        activity.dismissLoading();
        if (errNo == 0) {
            DebugLog.debug("AccountActivity", "set user head return=" + errNo);
        } else {
            activity.showMessage(R.string.toast_setting_head_fail);
        }
    }
}
