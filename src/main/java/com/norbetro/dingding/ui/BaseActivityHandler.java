/*
 * Runs BaseActivity's UI work on the handler's thread: what 0 shows msg.obj as a toast and what 1
 * ends the session for a status code. Any other what value does nothing.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.PushUtils;

/**
 * Shows toasts and handles login status codes.
 */
class BaseActivityHandler extends Handler {
	final BaseActivity activity;
    BaseActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // msg.obj must hold a String, or this cast throws ClassCastException.
                String message = (String) msg.obj;
                
                activity.showToast(message);
                
                break;
            case 1:
                int statusCode = msg.arg1;
                // Only 4007 picks the expiry hint; every other code, for example 4018, gets the
                // occupied hint.
                String codeMsg = activity.getString(
                        statusCode == 4007
                        ? R.string.login_expire_hint
                        : R.string.login_occupied_hint);
                DialogUtil.showHintDialog(activity, codeMsg);
                // After the hint, push is stopped and removeBleKey is called with null, skipped
                // when getInstance returns null.
                PushUtils.stopPush(activity);
                BleManager bleManager = BleManager.getInstance(activity.getApplicationContext());
                if (bleManager != null) {
                    bleManager.removeBleKey(null);
                }
                break;
        }
    }
}
