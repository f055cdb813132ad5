/*
 * Opens the sensor detail screen for this activity's device, passing its uuid and a jump_from
 * value of 1, and slides the new screen in from the right.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class DeviceViewSensorClickListener implements View.OnClickListener {
    final DeviceViewActivity activity;

    DeviceViewSensorClickListener(DeviceViewActivity deviceViewActivity) {
        this.activity = deviceViewActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SensorDetailActivity.class);
        intent.putExtra("uuid", this.activity.deviceUuid);
        intent.putExtra("jump_from", 1);
        this.activity.startActivity(intent);
        // Must follow startActivity directly for the transition to apply.
        this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
