/*
 * Sizes the activity's hint layout to the door image and places it partway down the image before
 * making it visible.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.RelativeLayout;

class DeviceViewLayoutRunnable implements Runnable {
    final DeviceViewActivity activity;

    DeviceViewLayoutRunnable(DeviceViewActivity deviceViewActivity) {
        this.activity = deviceViewActivity;
    }

    @Override
    public void run() {
        // Uses the image's laid-out size, which is 0 before layout, so this must run after layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                this.activity.doorImage.getWidth(), this.activity.doorImage.getHeight());
        // Multiplying before dividing keeps precision; a height of 118 gives a top margin of 68.
        layoutParams.setMargins(0, (this.activity.doorImage.getHeight() * 68) / 118, 0, 0);
        this.activity.expHintLayout.setLayoutParams(layoutParams);
        this.activity.expHintText.setPadding(5, 0, 5, 0);
        this.activity.expHintLayout.setVisibility(View.VISIBLE);
    }
}
