/*
 * Sends a lock password to a device through the send_sms_password_code request. It builds the
 * common auth headers for that action, adds the target name, device UUID, password and password
 * id, and posts them with a 5000 ms timeout. The error number is read from the parser as soon as
 * postRequest returns. That number then becomes a success message with navigation to the password
 * list, a token reset, or a failure message.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

class SendSmsPwdTask implements Runnable {
    final SmsSendPwdActivity activity;
    private final String slaveName;
    
    SendSmsPwdTask(SmsSendPwdActivity smsSendPwdActivity, String slaveName) {
        this.activity = smsSendPwdActivity;
        this.slaveName = slaveName;
    }
    
    @Override
    public void run() {
        HashMap<String, String> authHeaders = HttpUtils.
                buildAuthHeaders(activity, "send_sms_password_code");
        authHeaders.put("Slavename", slaveName);
        authHeaders.put("UUID", activity.deviceUuid);
        authHeaders.put("Password", activity.pwdValue);
        // The id travels as its decimal string, e.g. 12 becomes "12".
        authHeaders.put("PasswordID", new StringBuilder(String.valueOf(activity.pwdId)).toString());
        ReqIdParser parser = new ReqIdParser();
        HttpUtils.postRequest(activity, "https://device-server.example", "send_sms_password_code",
                authHeaders, parser, 5000);
        final int ret = parser.getErrNo();
        DebugLog.debug("SmsSendPwdActivity", "sendSms pwd result=" + ret);
        if (ret == 0) {
            activity.showMessage(R.string.toast_pwd_send_ok);
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), PasswordListActivity.class);
            // The uuid extra carries the same device UUID that was sent in the request headers.
            intent.putExtra("uuid", activity.deviceUuid);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        } else if (ret == 4007 ||
                ret == 4018) {
            AccountUtils.clearAccessToken(activity);
            activity.sendStatusCode(ret);
        } else {
            activity.showMessage(R.string.toast_pwd_send_fail);
        }
    }
}
