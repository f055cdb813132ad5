/*
 * Links the login activity to the device data service. On connect it unwraps the DeviceDataBinder,
 * stores the service on the activity and sets serviceBound, and on disconnect it clears
 * serviceBound.
 */
package com.norbetro.dingding.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbetro.dingding.service.DeviceDataBinder;

class LoginServiceConnection implements ServiceConnection {
    final LoginBaseActivity activity;

    LoginServiceConnection(LoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder binder) {
        // This assumes the bound service returns a DeviceDataBinder; any other IBinder type makes
        // the cast throw.
        DeviceDataBinder b = (DeviceDataBinder) binder;
        activity.deviceDataService = b.getService();
        // LoginBaseSuccessCallback only calls tryOpenDoor and waits on the lock while this flag is
        // true.
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // deviceDataService keeps its last value, so only this flag shows that the connection has
        // gone.
        activity.serviceBound = false;
    }
}
