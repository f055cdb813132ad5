/*
 * Runnable that makes the locker detail screen poll its device info again, the same call a
 * successful key reset makes.
 */
package com.norbetro.dingding.ui;

class LockerDetailRefreshTask implements Runnable {

    final LockerDetailActivity activity;
    @Override
    public void run() {
        activity.pollDeviceInfo();

    }

    LockerDetailRefreshTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
