/*
 * Back click handler that finishes the offline web activity.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class LockOfflineWebBackListener implements View.OnClickListener {

    final LockOfflineWebActivity activity;

    LockOfflineWebBackListener(LockOfflineWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Set after finish so that this screen leaves to the right while the previous one enters
        // from the left.
        activity.overridePendingTransition(R.anim.in_from_left,
                R.anim.out_to_right);
    }
}
