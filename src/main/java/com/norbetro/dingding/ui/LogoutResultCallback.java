/*
 * Handles the server reply to a logout from the gesture-unlock screen. On success it clears local
 * account data, push, the stored BLE key and per-user gesture settings, finishes every stacked
 * activity, stops the periodic BLE broadcast and opens the login screen. On failure it shows a
 * failure toast, except for three error codes that hand off to relogin instead. In the toast cases
 * the loading indicator is dismissed just before the message appears.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.PushUtils;
import com.norbetro.dingding.util.ResponseCallback;

class LogoutResultCallback implements ResponseCallback {
    final UnlockGesturePasswordActivity activity;

    LogoutResultCallback(final UnlockGesturePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(final int errNo, final String errMsg, final Object result) {

        String text = "";

        if (errNo == 0) {
            text = activity.getString(R.string.toast_logout_success);
            // 清除本地用户信息
            AccountUtils.logout(activity);

            // 停止推送服务
            PushUtils.stopPush(activity);

            // 清除本地ble key
            BleManager bleManager = BleManager
                    .getInstance(activity.getApplicationContext());
            if (bleManager != null) {
                bleManager.removeBleKey(null);
            }

            CommonUtils.saveBooleanConfig(activity,
                    "bdfirstcheckupdate", true);

            // 清空缓存的activity
            ActivityStack.getInstance().finishAll();

            // Keys are the user name plus a suffix; for user "bob" this writes "bobis_first_set"
            // true, and the next line writes "bobgetsture_pwd_is_open" false.
            CommonUtils.saveBooleanConfig(activity.getApplicationContext(), AccountUtils
                    .getUserName(activity.getApplicationContext()) + "is_first_set", true);
            CommonUtils.saveBooleanConfig(activity.getApplicationContext(), AccountUtils
                    .getUserName(activity.getApplicationContext()) + "getsture_pwd_is_open", false);
            // 停止ble定时广播
            NorbetroApplication.getInstance().getWayController().stop();

            final Intent intent = new Intent(activity,
                    LoginActivity.class);
            activity.startActivity(intent);

            // 日志记录
            StatService.onEvent(activity.getApplicationContext(), "logout", "logout_from_setting");
        } else {
            if (TextUtils.isEmpty("")) {
                text = activity.getString(R.string.toast_logout_fail);
            }

            // These codes return early, so neither the loading dismissal nor the toast runs;
            // relogin takes over.
            if ((errNo == 4007) || (errNo == 4018) || (errNo == 4009)) {
                activity.relogin();
                return;
            }

        }

        activity.dismissLoading();

        // Shows the success or failure text; reached only when relogin was not triggered.
        activity.showMessage(text);
    }
}
