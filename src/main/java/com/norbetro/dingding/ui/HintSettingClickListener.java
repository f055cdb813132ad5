/*
 * View click handler that only asks the owning hint settings activity to finish with its slide-out
 * transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class HintSettingClickListener implements View.OnClickListener {

    final HintSettingActivity activity;

    HintSettingClickListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithSlideOut();
    }
}
