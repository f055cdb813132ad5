/*
 * Completes a login after the server replies. On success it stores the account, can block until
 * the device data service signals through activity.lock, restarts push, starts BLE token and
 * device refreshes, and then hands off to gotoNextActivity. On failure it shows a localized or
 * generic message. dismissLoading runs on both paths, and always as the last UI step before
 * navigation or after the message.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.model.TokenInfo;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.PushUtils;
import com.norbetro.dingding.util.ResponseCallback;

/**
 * Finishes login. It saves the name and token, optionally syncs devices, restarts push, fetches
 * BLE tokens, then moves on.
 */
class LoginBaseSuccessCallback implements ResponseCallback {
    final LoginBaseActivity activity;
    private final String userName;

    LoginBaseSuccessCallback(final LoginBaseActivity loginBaseActivity, String userName) {
        activity = loginBaseActivity;
        this.userName = userName;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object obj) {
        // The payload may be null even on success, so the token save below is guarded.
        TokenInfo ti = (TokenInfo) obj;
        DebugLog.debug("LoginBaseActivity", "login result: errNo=" + errNo + "errMsg=" + errMsg + " li=" + ti);

        if (errNo == 0) //登录成功
        {
            String hintString = activity.getString(R.string.toast_login_success);
            // The user name is saved on every success, even when no TokenInfo came back.
            AccountUtils.saveUserName(activity, userName);
            if (ti != null) {
                DebugLog.debug("LoginBaseActivity", "login success, save at");
                AccountUtils.saveAccessToken((Context) activity, ti.getAccessToken());
            }
            // Only waits when the service is bound, because otherwise no broadcast is expected to
            // wake it.
            if (activity.serviceBound) {
                DebugLog.debug("LoginBaseActivity", "to update devices");
                // Asks the bound DeviceDataService to start its update before waiting on the
                // shared lock that its broadcast is expected to release.
                activity.deviceDataService.tryOpenDoor();
                // 等待广播通知后再继续
                synchronized (activity.lock) {
                    // If this runs on the UI thread, the receiver's onReceive cannot run either.
                    // The wait is bounded (10 s, like the splash poll) so a broadcast that came
                    // before it, or never comes, cannot hold the login forever.
                    try {
                        // Returns on notify or after 10 s. Login continues the same way in both
                        // cases, so a timeout only delays it.
                        activity.lock.wait(10000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the login flow continues.
                        e.printStackTrace();
                    }
                }
            }
            DebugLog.debug("LoginBaseActivity", "to start push");
            // Push is stopped before it is started, so it is restarted cleanly under the new
            // account.
            PushUtils.stopPush(activity.getApplicationContext());
            PushUtils.startPush(activity.getApplicationContext());
            BleManager manager = BleManager.getInstance(activity.getApplicationContext());
            // Guarded so that a null manager skips the BLE token fetch instead of failing the
            // login.
            if (manager != null) {
                manager.tryFetchBleTokensAsync();
            }
            // Starts DeviceDataService explicitly with a connectivity-change action.
            Intent i = new Intent("ding.action.CONNECTIVITY_CHANGE");
            i.setClass(activity.getApplicationContext(), DeviceDataService.class);
            activity.getApplicationContext().startService(i);
            activity.dismissLoading();
            // Loading is dismissed first, so the indicator does not outlive the screen change.
            activity.gotoNextActivity();
        } else {
            // Example: an error code with no localized text gives an empty string, and
            // toast_login_fail is shown instead.
            String errString = ErrorMessages.getLocalizedErrorMessage(activity, errNo);
            if (TextUtils.isEmpty(errString)) {
                errString = activity.getString(R.string.toast_login_fail);
            }
            activity.showMessage(errString);
            activity.dismissLoading();
        }
    }
}
