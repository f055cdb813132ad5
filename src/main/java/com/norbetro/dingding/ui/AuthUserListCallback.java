/*
 * Receives a result code and a list, logs the code and returns on every path: a nonzero code, a
 * null list, an empty list or a filled one. Neither value changes any state.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ResultCallback;

import java.util.List;

class AuthUserListCallback implements ResultCallback {
    final AuthUserListActivity activity;

     AuthUserListCallback(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    public void onResult(int i, List list) {
        DebugLog.debug("AuthUserListActivity", new StringBuilder("resultCode:").append(i).toString());
        if (i != 0 || list == null) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        return;
    }
}
