/*
 * Applies a rename after the server accepts it. The device is updated before message 0 is posted,
 * so the handler shows the new name. A failure shows a string resource and leaves the device name
 * unchanged.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

/**
 * Applies a rename once the server accepts it: the device object is updated and message 0 is
 * posted so the UI refresh runs on the handler.
 */
class SensorInfoSetNameCallback implements ResponseCallback {
    final SensorInfoActivity activity;
    private final String newName;
    
    SensorInfoSetNameCallback(SensorInfoActivity sensorInfoActivity, String name) {
        this.activity = sensorInfoActivity;
        this.newName = name;
    }

    @Override
    public void onResult(int retCode, String info, Object data) {
        DebugLog.debug("SensorInfoActivity", "set device name return=" + retCode);
        if (retCode == 0) {
            LockerViewActivityOld.logExp(activity.device.getId());
            // Set before the message is sent, so the handler never reads the old name.
            activity.device.setDes(newName);
            Message msg = new Message();
            msg.what = 0;
            activity.uiHandler.sendMessage(msg);
        } else {
            activity.showMessage(R.string.toast_setting_name_fail);
        }
    }
}
