/*
 * View click handler that leaves at once with the slide-out when the activity reports no changes,
 * and otherwise asks to confirm the exit.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class HintSettingToggleListener implements View.OnClickListener {

    final HintSettingActivity activity;

    HintSettingToggleListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasChanges()) {
            activity.finishWithSlideOut();
        } else {
            activity.confirmExit();
        }
    }
}
