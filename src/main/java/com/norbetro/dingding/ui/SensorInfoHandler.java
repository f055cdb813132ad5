/*
 * Applies device info to the SensorInfoActivity labels. Message 0 shows the device description and
 * saves the device through DeviceInfoManager; message 5 copies three cached strings into their
 * labels.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norbetro.dingding.device.DeviceInfoManager;

class SensorInfoHandler extends Handler {
    final SensorInfoActivity activity;
    
    SensorInfoHandler(SensorInfoActivity sensorInfoActivity) {
        this.activity = sensorInfoActivity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.deviceNameView.setText(activity.device.getDes());
                // Saving right after updating the label keeps the stored device record in step
                // with the name on screen.
                DeviceInfoManager.getInstance(activity.getApplicationContext()).
                        renameDevice(activity.device);
                break;
            case 5:
                // Each label is set only when its string is non-empty, so a missing value leaves
                // the label's previous text in place rather than blanking it.
                if (activity.deviceDesc != null &&
                        !TextUtils.isEmpty(activity.deviceDesc)){
                    activity.deviceSnView.setText(activity.deviceDesc);
                }
                if (activity.deviceDescCopy != null &&
                        !TextUtils.isEmpty(activity.deviceDescCopy)){
                    activity.deviceTypeView.setText(activity.deviceDescCopy);
                }
                if (activity.deviceFwHint != null &&
                    !TextUtils.isEmpty(activity.deviceFwHint)){
                    activity.deviceNoView.setText(activity.deviceFwHint);
                }
                break;
            default:
                break;
        }
    };
}
