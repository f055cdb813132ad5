/*
 * Links the main list to the device data service. On connect it stores the service from the
 * DeviceDataBinder, marks it bound and clears the service's pending events, and on disconnect it
 * only clears serviceBound.
 */
package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

class MainListServiceConnection implements ServiceConnection {
    final MainListActivity activity;

    MainListServiceConnection(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder binder) {
        DeviceDataBinder b = (DeviceDataBinder) binder;
        activity.deviceDataService = b.getService();
        activity.serviceBound = true;
        // This runs after the field is assigned, because the call goes through
        // activity.deviceDataService.
        activity.deviceDataService.clearPendingEvents();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.serviceBound = false;
    }
}
