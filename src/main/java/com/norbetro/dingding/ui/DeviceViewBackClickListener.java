/*
 * Closes the device view when its back control is tapped, with the slide-to-the-right exit
 * animation.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;

class DeviceViewBackClickListener implements View.OnClickListener {
    final DeviceViewActivity activity;

    DeviceViewBackClickListener(DeviceViewActivity deviceViewActivity) {
        this.activity = deviceViewActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        // overridePendingTransition only takes effect when called right after finish.
        this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
