/*
 * Back button of the find-password screen: it finishes the activity with a plain finish and no
 * slide animation.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class FindPwdBackClickListener implements View.OnClickListener {
    final FindPwdActivity activity;

    FindPwdBackClickListener(FindPwdActivity findpwdactivity) {
        this.activity = findpwdactivity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
