/*
 * For any broadcast it is registered for, logs the action and calls notify on the activity's
 * shared lock object.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.logging.DebugLog;

/**
 * Wakes the single thread blocked in lock.wait() in LoginBaseSuccessCallback.
 */
class LoginBroadcastReceiver extends BroadcastReceiver {
    final LoginBaseActivity activity;

    LoginBroadcastReceiver(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug("LoginBaseActivity", "receive broacast: " + intent.getAction());
        // notify must run while holding the lock's monitor, or it throws
        // IllegalMonitorStateException, and it wakes at most one waiting thread.
        synchronized (activity.lock) {
            activity.lock.notify();
        }
    }
}
