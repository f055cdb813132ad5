/*
 * Runs on the handler's thread and, for message code 0, puts the nickname read through
 * AccountUtils into the activity's nickname text view; every other code does nothing.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.util.AccountUtils;

class AccountActivityHandler extends Handler {
    final AccountActivity activity;

    AccountActivityHandler(AccountActivity ac) {
        activity = ac;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.nicknameText.setText(AccountUtils.getNickname(activity));
                break;

            default:
                break;
        }
    }
}
