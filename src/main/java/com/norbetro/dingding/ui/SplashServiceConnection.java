/*
 * Connects the splash screen to its data service. On connect it takes the service from the
 * DeviceDataBinder, marks the activity bound and schedules the first message-0 poll 500 ms later.
 * On disconnect it clears the bound flag, so later polls fail the readiness check and do not
 * navigate.
 */
package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

class SplashServiceConnection implements ServiceConnection {
    final SplashScreenActivity activity;

    SplashServiceConnection(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        DeviceDataBinder sService  = (DeviceDataBinder) service;
        this.activity.service = sService.getService();
        this.activity.isBound = true;
        this.activity.uiHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        this.activity.isBound = false;
    }
}
