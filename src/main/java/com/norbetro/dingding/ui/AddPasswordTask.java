/*
 * Sends the add-password request for the screen's lock and reports the outcome. The auth headers
 * get the lock uuid, the new password, the permission JSON, the name, the notify and phone fields
 * and a default flag, and are posted with a 5000 ms timeout. The parsed result is the new password
 * id. With errNo 0 the error text is cleared through the activity's handler and the id goes to
 * onPasswordAdded. Other codes set the error hint and show a localized message; 4007 and 4018
 * instead clear the token and forward the code.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.PasswordIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class AddPasswordTask implements Runnable {
    final GeneratePwdActivity activity;
    private final String name;

    AddPasswordTask(GeneratePwdActivity generatepwdactivity, String name) {
        this.activity = generatepwdactivity;
        this.name = name;
    }

    public void run() {
        HashMap headers = HttpUtils.buildAuthHeaders(this.activity.getApplicationContext(), "add_password");
        // Missing auth headers end the request with a failure report, as in the fingerprint fetch.
        if (headers == null) {
            activity.notifyFailure();
            return;
        }
        headers.put("UUID", this.activity.uuid);
        headers.put("Password", this.activity.newPassword);
        headers.put("Permission", this.activity.buildPermissionJson());
        headers.put("Name", this.name);
        if (this.activity.notifyEnabled) {
            DebugLog.debug("GeneratePwdActivity", " isNotify =" + this.activity.notifyEnabled);
            // The server flag is "1" when notification is on and "2" when it is off, unlike the
            // 1/0 of Default below.
            headers.put("Notify", "1");
        } else {
            DebugLog.debug("GeneratePwdActivity", " isNotify =" + this.activity.notifyEnabled);
            headers.put("Notify", "2");
        }
        if (this.activity.pwdVisible) {
            DebugLog.debug("GeneratePwdActivity", " isNotify =" + this.activity.notifyEnabled);
            // Phone is sent whether or not pwdVisible is set, so it may be empty; the submit
            // listener requires it only when pwdVisible is true.
            headers.put("Phone", this.activity.phoneEdit.getText().toString());
        } else {
            DebugLog.debug("GeneratePwdActivity", " isNotify =" + this.activity.notifyEnabled);
            headers.put("Phone", this.activity.phoneEdit.getText().toString());
        }
        // Default is "1" only when the screen was opened with jumpFrom 1.
        headers.put("Default", this.activity.jumpFrom == 1 ? "1" : "0");
        this.activity.showOnUiThread("", this.activity.getString(R.string.loading_add_pwd));
        PasswordIdParser parser = new PasswordIdParser();
        // Blocks until the reply arrives or the 5000 ms timeout ends; the parser keeps the
        // server's errNo, which is read after the call.
        Integer pwdId = (Integer) HttpUtils.postRequest(this.activity.getApplicationContext(), "https://device-server-2c.example", "add_password", headers, parser, 5000);
        this.activity.dismissLoading();
        // A null id means there is no parsed reply, so no errNo is read and only the network error
        // text is shown.
        if (pwdId == null) {
            activity.showMessage("网络连接错误!");
            return;
        }
        int pwdIdx = pwdId.intValue();
        int errNo = parser.getErrNo();
        // Message what 1 with arg1 0 makes GeneratePwdHandler clear the error text before the id
        // is handed to onPasswordAdded.
        if (errNo == 0) {
            Message msgInfo = new Message();
            msgInfo.what = 1;
            msgInfo.arg1 = errNo;
            this.activity.uiHandler.sendMessage(msgInfo);
            this.activity.onPasswordAdded(pwdIdx);
            return;
        }
        // Nonzero codes also go to the handler, which picks the hint text; for example, 5030
        // selects the repeat hint.
        Message msgInfo2 = new Message();
        msgInfo2.what = 1;
        msgInfo2.arg1 = errNo;
        this.activity.uiHandler.sendMessage(msgInfo2);
        String message = ErrorMessages.getLocalizedErrorMessage(this.activity.getApplicationContext(), errNo);
        // For these two codes the access token is cleared and the code goes to sendStatusCode
        // instead of the message toast.
        if (errNo == 4007 || errNo == 4018) {
            AccountUtils.clearAccessToken(this.activity.getApplicationContext());
            this.activity.sendStatusCode(errNo);
            return;
        }
        this.activity.showMessage(message);
    }
}
