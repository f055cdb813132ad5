/*
 * Stores the device details from the reply and posts message 5 for display. The three shown
 * strings are copied into activity fields first so the handler can read them. A failure shows a
 * fixed network message and ignores the server text.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.model.AccountDetail;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

/**
 * Stores the device details from the reply and posts message 5 to show them. A null payload with
 * code 0 shows nothing.
 */
class SensorInfoFirmwareCallback implements ResponseCallback {
    final SensorInfoActivity activity;
    
    SensorInfoFirmwareCallback(SensorInfoActivity sensorInfoActivity) {
        this.activity = sensorInfoActivity;
    }

    @Override
    public void onResult(int retCode, String info, Object data) {
        activity.dismissLoading();
        if (retCode == 0) {
            DebugLog.debug("SensorInfoActivity", "rec ok");
            // Assigned even when data is null, which replaces any details kept from an earlier
            // reply.
            activity.deviceInfo = (AccountDetail)data;
            if (activity.deviceInfo != null){
                activity.deviceDesc = activity.deviceInfo.getSignature();
                activity.deviceDescCopy = activity.deviceInfo.getToken();
                activity.deviceFwHint = activity.deviceInfo.getAppId();
                Message msg = new Message();
                msg.what = 5;
                // Sent only after the three fields are set, so message 5 always finds current
                // values.
                activity.uiHandler.sendMessage(msg);
            }
        } else {
            activity.showMessage("获取固件硬件版本失败,请检查网络连接");
        }
    }
}
