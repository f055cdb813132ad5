/*
 * Click handler that closes SmsSendPwdActivity through its slide-out exit, whatever view fired the
 * click.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class SmsSendPwdClickListener implements View.OnClickListener {
    final SmsSendPwdActivity activity;
    
    SmsSendPwdClickListener(SmsSendPwdActivity smsSendPwdActivity) {
        this.activity = smsSendPwdActivity;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.finishWithSlideOut();
    }
}
