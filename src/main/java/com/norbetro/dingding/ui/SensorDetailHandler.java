/*
 * Updates the sensor detail screen from messages. Message 0 refreshes the name label from the
 * device description, message 5 stores and shows the battery level from arg1, and other codes are
 * ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

class SensorDetailHandler extends Handler {
    final SensorDetailActivity activity;
    
    SensorDetailHandler(SensorDetailActivity sensorDetailActivity) {
        this.activity = sensorDetailActivity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.lockerNameView.setText(activity.device.getDes());
                break;
            case 5:
                activity.batteryCount = msg.arg1;
                // An arg1 of -1 shows the unknown label; any other value is shown as a percentage,
                // e.g. 80 becomes "80%".
                if (activity.batteryCount == -1){
                    activity.batteryCountView.setText("未知");
                } else {
                    activity.batteryCountView.setText(activity.batteryCount+"%");
                }
                break;

            default:
                break;
        }
    }
}
