/*
 * View click handler whose only action is asking the hint settings activity to show its delete
 * confirmation.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class HintSettingSaveClickListener implements View.OnClickListener {

    final HintSettingActivity activity;

    HintSettingSaveClickListener(HintSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteConfirm();
    }
}
