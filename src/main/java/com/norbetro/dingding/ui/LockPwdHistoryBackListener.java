/*
 * Back click handler whose only action is asking the password history activity to finish with its
 * slide-out transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class LockPwdHistoryBackListener implements View.OnClickListener {

    final LockPwdHistoryActivity activity;

    LockPwdHistoryBackListener(LockPwdHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithSlideOut();
    }
}
