/*
 * Receives broadcasts for the center view screen. A login-invalid broadcast shows a dialog chosen
 * by its error code, stops push and removes BLE keys. Every other action records the sending
 * device id, may post a network hint, and reloads the center.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

class LoginStateReceiver extends BroadcastReceiver {
    final CenterViewActivity activity;

    LoginStateReceiver(CenterViewActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String deviceId = intent.getStringExtra("device_id");
        DebugLog.debug("CenterViewActivity", "onReceive, action=" + action + " expectDevice=" + deviceId);
        int code;
        if (TextUtils.equals("com.norbetro.dingding.broadcast.login.invalid", action)) {
            code = intent.getIntExtra("error_code", 0);
            // Error code 4007 picks the expiry text. Any other code, including the default 0 when
            // the extra is absent, picks the occupied-elsewhere text.
            DialogUtil.showDialog(this.activity, code == 4007 ? this.activity
                    .getString(R.string.login_expire_hint) : this.activity
                    .getString(R.string.login_occupied_hint));
            PushUtils.stopPush(this.activity);
            BleManager bleManager = BleManager.getInstance(this.activity.getApplicationContext());
            if (bleManager != null) {
                bleManager.removeBleKey((String)null);
            }
        } else {
            // currentDeviceId is static, so an empty or missing device_id keeps the previous value
            // rather than clearing it.
            if (!TextUtils.isEmpty(deviceId)) {
                CenterViewActivity.currentDeviceId = deviceId;
            }

            // The hint is posted only for a net-change action while HttpUtils reports it is not
            // idle. Message 12 is handled by CenterViewHandler.
            if (TextUtils.equals(action, "com.norbetro.dingding.broadcast.devdataservice.netchange")
                    && !HttpUtils.isIdle()) {
                Message message = new Message();
                message.what = 12;
                this.activity.handler.sendMessage(message);
            }

            this.activity.loadCenter();
        }

    }
}
