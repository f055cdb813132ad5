/*
 * Shows a long toast with the operation-failed text for DeviceRegisterRunnable, which posts this
 * to the UI thread when its request fails.
 */
package com.norbetro.dingding.ui;

import android.widget.Toast;

import com.norbetro.dingding.R;

class DeviceRegisterFailToastRunnable implements Runnable {
    final DeviceRegisterRunnable task;

    DeviceRegisterFailToastRunnable(DeviceRegisterRunnable deviceRegisterRunnable) {
        this.task = deviceRegisterRunnable;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.fragment.activity, R.string.toast_operator_fail_hint, Toast.LENGTH_LONG).show();
    }
}
