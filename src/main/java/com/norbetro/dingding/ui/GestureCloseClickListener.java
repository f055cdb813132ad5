/*
 * Close button of the gesture screen: it finishes the screen and then sets the left-in, right-out
 * animation so it applies to this exit.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class GestureCloseClickListener implements View.OnClickListener {
    final GestureActivity activity;

    GestureCloseClickListener(GestureActivity gestureactivity) {
        this.activity = gestureactivity;
    }

    public void onClick(View v) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
