/*
 * Delegates a click to SmsSendPwdActivity and ignores which view was clicked.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * The send button only calls sendPassword.
 */
class SmsSendPwdSendListener implements View.OnClickListener {
    final SmsSendPwdActivity activity;
    
    SmsSendPwdSendListener(SmsSendPwdActivity smsSendPwdActivity) {
        this.activity = smsSendPwdActivity;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.sendPassword();
    }
}
