/*
 * Back click handler that finishes SettingsActivity and sets a right-in, left-out transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class SettingsBackListener implements View.OnClickListener {
    final SettingsActivity activity;
    
    SettingsBackListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
        // overridePendingTransition comes right after finish so that the animation applies to this
        // exit.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
