/*
 * Handles the unbind reply. Success removes the device through the DeviceInfoManager and records a
 * stat event. Codes 4007 and 4018 clear the token, report the code and stop. Every other case
 * shows a message, opens MainListActivity and goes back. Example: code 5000 shows
 * toast_unbind_device_fail and still returns to the list.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

/**
 * Handles the unbind reply. A success removes the device locally and returns to the main list.
 */
class SensorDetailUnbindCallback implements ResponseCallback {
    final SensorDetailActivity activity;
    private final DeviceInfoManager device;
    
    SensorDetailUnbindCallback(SensorDetailActivity sensorDetailActivity, DeviceInfoManager deviceInfo) {
        this.activity = sensorDetailActivity;
        this.device = deviceInfo;
    }
    
    @Override
    public void onResult(int retCode, String info, Object rsp){
        DebugLog.debug("LockerDetailActivity", "Unbind device return, errNo:" + retCode + ", errMsg:"+info);
        String tips = "";
        if (retCode == 0) {
            tips = activity.getString(R.string.toast_unbind_device_success);
            // The id is taken from the activity's device, not from the DeviceInfoManager held
            // here.
            device.removeDevice(activity.device.getId());
            LockerViewActivityOld.logExp(null);
            com.baidu.mobstat.StatService.
                onEvent(activity.getApplicationContext(), "unbind_device", "unbind_from_setting");
        }else if (retCode == 4007 ||
                retCode == 4018) {
            AccountUtils.clearAccessToken(activity);
            // These codes end here, without a message or navigation, after loading is dismissed.
            activity.sendStatusCode(retCode);
            activity.dismissLoading();
            return;
        } else {
            // tips is always empty at this point, so every other failure shows the generic failure
            // text.
            if (TextUtils.isEmpty(tips)) {
                tips = activity.getString(R.string.toast_unbind_device_fail);
            }
        }
        activity.dismissLoading();
        activity.showMessage(tips);
        // Success and ordinary failures both end by opening the main list.
        Intent intent = new Intent(activity.getApplicationContext(), MainListActivity.class);
        activity.startActivity(intent);
        // goBack runs after startActivity, so the list is opened before this screen leaves.
        activity.goBack();
    }
}
