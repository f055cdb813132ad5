/*
 * Back-button click handler that closes the account screen with a sliding exit.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class AccountBackListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountBackListener(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();

        // Called right after finish() so these animations replace the default exit transition for
        // this close.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
