/*
 * Handles the reply to a factory-info request sent by DeviceInfoManager.fetchFactoryInfo. On
 * success it stores the FactoryInfo on the device, so later fetches for that device skip the
 * network, and then passes it on. On any error it passes null.
 */
package com.norbetro.dingding.device;

import android.util.Log;

import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.FactoryInfo;
import com.norbetro.dingding.util.ResponseCallback;

class FactoryInfoListener implements ResponseCallback {
    private final FactoryInfoCallback callback;
    private final DeviceInfo device;
    final DeviceInfoManager manager;

    FactoryInfoListener(DeviceInfoManager deviceInfoManager, DeviceInfo deviceInfo, FactoryInfoCallback factoryInfoCallback) {
        this.manager = deviceInfoManager;
        this.device = deviceInfo;
        this.callback = factoryInfoCallback;
    }

    @Override // com.norbetro.dingding.util.ResponseCallback
    public void onResult(int errNo, String errmsg, Object data) {
        Log.d("DeviceInfoManager", "get device factory errNo:" + errNo);
        // errNo 0 is treated as success, and the cast then requires data to be a FactoryInfo.
        if (errNo == 0) {
            FactoryInfo fi = (FactoryInfo) data;
            this.device.setDeviceStatus(fi);
            // A null callback still gets the result cached on the device.
            if (this.callback != null) {
                this.callback.onFactoryInfo(fi);
                return;
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onFactoryInfo(null);
        }
    }
}
