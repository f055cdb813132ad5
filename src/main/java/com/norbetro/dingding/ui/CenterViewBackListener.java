/*
 * Back button on the center view screen: finishes the activity and plays the left-to-right slide,
 * the reverse of the transition used when opening detail screens.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class CenterViewBackListener implements View.OnClickListener {
    final CenterViewActivity activity;

    CenterViewBackListener(CenterViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
