/*
 * Handles a click on the add-device control: it closes the main list's drawer, opens
 * AddDeviceEntryActivity and applies a slide transition.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class AddDeviceClickListener implements View.OnClickListener {
    final MainListActivity activity;

    AddDeviceClickListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeDrawer();
        Intent it = new Intent(activity, AddDeviceEntryActivity.class);
        activity.startActivity(it);
        // This has to follow startActivity so that the in-from-right and out-to-left animations
        // apply to this transition.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
