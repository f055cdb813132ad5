/*
 * Click handler that closes ResetPwdActivity through its slide-out exit, whatever view fired the
 * click.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ResetPwdClickListener implements View.OnClickListener {
    final ResetPwdActivity activity;
    
    ResetPwdClickListener(ResetPwdActivity resetPwdActivity) {
        this.activity = resetPwdActivity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finishWithSlideOut();
    }
}
