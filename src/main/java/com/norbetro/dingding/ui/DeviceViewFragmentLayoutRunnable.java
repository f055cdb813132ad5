/*
 * Sizes the fragment's hint overlay to the door image, shifts it partway down the image, and shows
 * it.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.RelativeLayout;

class DeviceViewFragmentLayoutRunnable implements Runnable {
    final DeviceViewFragment fragment;

    DeviceViewFragmentLayoutRunnable(DeviceViewFragment deviceViewFragment) {
        this.fragment = deviceViewFragment;
    }

    @Override
    public void run() {
        // getWidth and getHeight are 0 until the image is laid out, so this must run after layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                this.fragment.ivDoor.getWidth(), this.fragment.ivDoor.getHeight());
        // The top margin is height*68/118, multiplied first to keep integer precision; a height of
        // 236 gives 16048/118 = 136.
        layoutParams.setMargins(0, this.fragment.ivDoor.getHeight() * 68 / 118, 0, 0);
        this.fragment.rlExpHint.setLayoutParams(layoutParams);
        this.fragment.tvExpHint.setPadding(5, 0, 5, 0);
        this.fragment.rlExpHint.setVisibility(View.VISIBLE);
    }
}
