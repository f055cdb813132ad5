/*
 * Back-button handler for the nickname editor; it closes the screen by delegating to the
 * activity's finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class NickNameBackListener implements View.OnClickListener {
    final UserNickNameEditActivity activity;

    NickNameBackListener(final UserNickNameEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finishWithSlideOut();

    }
}
