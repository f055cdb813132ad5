/*
 * Handles the server reply to unbinding from the account screen. On success it clears local
 * account data, push, the stored BLE key and saved device info, sets two startup flags, finishes
 * every stacked activity and opens the login screen. Failures show a failure toast, except for
 * three error codes that hand off to logoutAndRelogin.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.PushUtils;
import com.norbetro.dingding.util.ResponseCallback;

class UnbindResultCallback implements ResponseCallback {
    final AccountActivity activity;

    UnbindResultCallback(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(final int errNo, final String errMsg, final Object result) {

        // Logs every result, success or failure, before branching.
        DebugLog.debug("AccountActivity",
                "Unbind device return, errNo=" + errNo + " errMsg=" + errMsg);
        String text = "";

        if (errNo == 0) {
            text = activity.getString(R.string.toast_logout_success);
            // 清除本地用户信息
            AccountUtils.logout(activity);

            // 停止推送服务
            PushUtils.stopPush(activity);

            final BleManager bleManager = BleManager
                    .getInstance(activity.getApplicationContext());
            if (bleManager != null) {
                bleManager.removeBleKey(null);
            }

            // Two boolean flags are set to true; unlike the gesture-screen logout, no per-user
            // keys are written and no BLE broadcast is stopped here.
            CommonUtils.saveBooleanConfig(activity,
                    "bdfirstcheckupdate", true);

            CommonUtils.saveBooleanConfig(activity, "justlogin",
                    true);

            // 清空本地保存的设备信息
            DeviceInfoManager.getInstance(activity.getApplicationContext()).clearAll();

            // 清空缓存的activity
            ActivityStack.getInstance().finishAll();

            final Intent intent = new Intent(activity,
                    LoginActivity.class);
            activity.startActivity(intent);

            StatService.onEvent(activity.getApplicationContext(), "logout",
                    "logout_from_setting");
        } else {
            if (TextUtils.isEmpty("")) {
                text = activity.getString(R.string.toast_logout_fail);
            }

            // These codes return early, so loading is not dismissed and no toast appears;
            // logoutAndRelogin handles the rest.
            if ((errNo == 4007) || (errNo == 4018) || (errNo == 4009)) {
                activity.logoutAndRelogin();
                return;
            }
        }

        activity.dismissLoading();

        activity.showMessage(text);
    }
}
