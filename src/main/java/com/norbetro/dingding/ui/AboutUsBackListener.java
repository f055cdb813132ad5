/*
 * Closes the About Us screen on click, then sets the slide-in-from-left, out-to-right animation
 * for that closing transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class AboutUsBackListener implements View.OnClickListener {

    final AboutUsActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    AboutUsBackListener(AboutUsActivity activity) {
        this.activity = activity;
    }
}
