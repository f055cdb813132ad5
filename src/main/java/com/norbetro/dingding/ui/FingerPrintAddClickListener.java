/*
 * Click handler that closes the fingerprint list screen through finishWithSlideOut; it opens
 * nothing.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class FingerPrintAddClickListener implements View.OnClickListener {
    final FingerPrintListActivity activity;

    FingerPrintAddClickListener(FingerPrintListActivity fingerprintlistactivity) {
        this.activity = fingerprintlistactivity;
    }

    public void onClick(View v) {
        this.activity.finishWithSlideOut();
    }
}
