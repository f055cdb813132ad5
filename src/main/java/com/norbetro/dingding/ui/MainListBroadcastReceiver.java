/*
 * Turns broadcast actions for the main list into work on the activity. A login-invalid broadcast
 * is handled directly, and the other known actions become handler23 messages with codes 2, 5, 1,
 * 4, 6 and 7. Actions are compared with TextUtils.equals, so a null or unknown action matches no
 * branch and is only logged.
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

class MainListBroadcastReceiver extends BroadcastReceiver {
    final MainListActivity activity;

    MainListBroadcastReceiver(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug("MainListActivity", "onReceive, action=" + action);
        if (TextUtils.equals("com.norbetro.dingding.broadcast.login.invalid", action)) //登录被抢,或者登录过期
        {
            // error_code is 0 when absent. Only 4007 selects the expiry text, and every other code
            // selects the occupied-login text.
            int code = intent.getIntExtra("error_code", 0);
            if (code == 4007) {
                DialogUtil.showDialog(activity, activity.getString(R.string.login_expire_hint));
            } else {
                DialogUtil.showDialog(activity, activity.getString(R.string.login_occupied_hint));
            }
            // Handler code 6 also removes BLE keys for an expired login, but only this path stops
            // push.
            PushUtils.stopPush(activity);
            BleManager manager = BleManager.getInstance(activity.getApplicationContext());
            if (manager != null) {
                manager.removeBleKey(null);
            }
        } else if (TextUtils.equals("com.norbetro.dingding.broadcast.devdataservice.netchange", action)) {
            // A network change is forwarded as code 2 only while HttpUtils is not idle.
            if (!HttpUtils.isIdle()) {
                DebugLog.debug("MainListActivity", "收到网络连接错误广播");
                Message msg = new Message();
                msg.what = 2;
                activity.handler23.sendMessage(msg);
            }
        } else if (TextUtils.equals("com.norbetro.dingding.broadcast.device.offline", action)) {
            Message msg = new Message();
            msg.what = 5;
            activity.handler23.sendMessage(msg);
        } else if (TextUtils.equals("com.norbetro.dingding.broadcast.notifylist", action)) {
            // On code 1, MainListHandler refreshes the list and ends the refresh and loading
            // indicators.
            activity.handler23.sendEmptyMessage(1);
        } else if (TextUtils.equals("com.norbetro.dingding.broadcast.connecttimeout", action)) {
            DebugLog.debug("MainListActivity", "收到请求超时广播");
            activity.handler23.sendEmptyMessage(4);
        } else if (TextUtils.equals("com.norbetro.dingding.broadcast.loginvalid", action)) {
            //登录过期通知
            activity.handler23.sendEmptyMessage(6);
        } else if (TextUtils.equals(action, "action.net.notwork")) {
            Message msg = new Message();
            msg.what = 7;
            // The net code falls back to 100 when missing, and the "from" string carried in obj
            // may be null.
            msg.arg1 = intent.getIntExtra("net code", 100);
            msg.obj = intent.getStringExtra("from");
            activity.handler23.sendMessage(msg);
        }
    }
}
