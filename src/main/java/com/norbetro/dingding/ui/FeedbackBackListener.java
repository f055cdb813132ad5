/*
 * Back-button handler for the feedback screen; it closes the screen by delegating to the
 * activity's finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class FeedbackBackListener implements View.OnClickListener {
    final UserFeedbackActivity activity;

    FeedbackBackListener(final UserFeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finishWithSlideOut();
    }
}
