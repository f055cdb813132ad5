/*
 * Sends the user's answer to a device registration request and acts on the result. The register
 * flag picks the action name and whether a register value is sent. A zero error number triggers a
 * data update and a home check. Any other number posts a failure toast to the UI thread.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.net.EmptyParser;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class DeviceRegisterRunnable implements Runnable {
    private final boolean register;
    final DeviceViewFragment fragment;

    DeviceRegisterRunnable(DeviceViewFragment deviceViewFragment, boolean register) {
        this.fragment = deviceViewFragment;
        this.register = register;
    }

    @Override
    public void run() {
        DeviceInfo device = this.fragment.device;
        // The same action string is used for the auth headers and as the request's action
        // argument.
        String action = this.register ? "slave_device_register_sure" : "slave_device_register_refuse";
        HashMap buildAuthHeaders = HttpUtils.buildAuthHeaders(this.fragment.activity, action);
        buildAuthHeaders.put("DeviceID", device.getId());
        if (this.register) {
            buildAuthHeaders.put("register_value", "10");
        }
        EmptyParser result = new EmptyParser();
        HttpUtils.postRequest(this.fragment.activity, "https://api.example", action, buildAuthHeaders, result, 5000);
        int errNo = result.getErrNo();
        DebugLog.debug("DeviceViewFragment", "Set position result=" + errNo);
        if (errNo == 0) {
            DataManager.getInstance(this.fragment.activity).scheduleUpdate();
            LbsManager.getInstance(this.fragment.activity).checkHome();
            return;
        }
        // A toast must be shown from the UI thread, so failure is reported through runOnUiThread.
        this.fragment.activity.runOnUiThread(new DeviceRegisterFailToastRunnable(this));
    }
}
