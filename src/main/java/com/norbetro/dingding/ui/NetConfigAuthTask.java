/*
 * Sends the authorization request and branches on the parser's error number. On success, the
 * returned AuthInfo goes to the activity so it can query the registered device. Codes 4007 and
 * 4018 clear the stored access token and pass the code on. Any other result shows failure dialog
 * type 1. Every failure path, including an exception while querying the device, shows a message
 * and reports both a result event and an elapsed-time event to the statistics service.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.AuthInfo;
import com.norbetro.dingding.net.AuthParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * 授权
 *
 */
class NetConfigAuthTask implements Runnable {

    final NetConfigActivity activity;

    private final HashMap params;

    NetConfigAuthTask(NetConfigActivity netConfigActivity, HashMap hashmap) {
        activity = netConfigActivity;
        params = hashmap;
    }

    public void run() {
        AuthParser authParser = new AuthParser();
        // The parser is kept in a local variable because its error number is read only after the
        // request returns.
        AuthInfo authInfo = (AuthInfo) HttpUtils.getRequest(activity, "https://restfulapi.example", "auth", params, authParser, 5000);
        int errNo = authParser.getErrNo();
        // fail decides whether the reporting block at the end runs. message stays empty unless a
        // token error supplies localized text or the join-failure fallback.
        int fail = 0;
        String message = "";
        // 成功登入
        if (errNo == 0 && authInfo != null) {
            try {
                activity.queryRegisteredDevice(authInfo);
            } catch (Exception e) {
                activity.showFailDialog(1);
                fail = 1;
                e.printStackTrace();
            }
        }
        else if (errNo == 4007 || errNo == 4018) {
            message = ErrorMessages.getLocalizedErrorMessage(activity, errNo);
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(R.string.toast_join_fail);
            }
            fail = 1;
            AccountUtils.clearAccessToken(activity);
            activity.sendStatusCode(errNo);
        } else {
            fail = 1;
            activity.showFailDialog(1);
        }
        if (fail != 0) {
            activity.showMessage(message);
            // The result key records a failure, plus whether the phone's current network name
            // differs from the name typed in the field.
            StatService.onEvent(activity.getApplicationContext(), "net_config_result", AppConstants.getWifiResultKey(false, !TextUtils.equals(activity.wifiHelper.getCurrentSsid(), activity.netNameEdit.getText())));
            // The failure duration is measured from startTime, in milliseconds.
            StatService.onEventDuration(activity.getApplicationContext(), "net_config_time", "time_fail", System.currentTimeMillis() - activity.startTime);
        }
    }
}
