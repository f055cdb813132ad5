/*
 * Cancel button of the password-generating screen: it closes the screen through finishWithSlideOut
 * without sending any request.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class GeneratePwdCancelClickListener implements View.OnClickListener {
    final GeneratePwdActivity activity;

    GeneratePwdCancelClickListener(GeneratePwdActivity generatepwdactivity) {
        this.activity = generatepwdactivity;
    }

    public void onClick(View v) {
        this.activity.finishWithSlideOut();
    }
}
