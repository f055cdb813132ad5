/*
 * Runnable that sends the new remind times, hint way and no-disturb value to the server, and
 * applies them to the local device on success. It builds auth headers for the owner or slave
 * endpoint, posts with a five-second timeout, and reads the error number from the parser once
 * postRequest returns. Success saves the device, shows a toast and finishes the activity. Failures
 * show a toast, except 4007 and 4018, which clear the token and return early.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

class SaveHintSettingTask implements Runnable {

    final HintSettingActivity activity;

    private final ArrayList remindTimes;

    private final int hintWay;

    private final int noDisturbValue;

    SaveHintSettingTask(HintSettingActivity activity, ArrayList remindTimes, int hintWay, int noDisturbValue) {
        this.activity = activity;
        this.remindTimes = remindTimes;
        this.hintWay = hintWay;
        this.noDisturbValue = noDisturbValue;
    }

    @Override
    public void run() {
        activity.showOnUiThread("", activity.getString(R.string.loading_setting));
        // Owners and non-owners use different endpoint names, and the same name also goes into the
        // auth headers.
        String url = activity.deviceInfo.isOwner() ? "hint_setting" : "slave_hint_setting";
        HashMap headerMap = HttpUtils.buildAuthHeaders(activity, url);
        headerMap.put("DeviceID", activity.deviceInfo.getId());
        // The settings are sent as request headers, with the remind times serialized by
        // buildScheduleJson.
        headerMap.put("remind_time", CommonUtils.buildScheduleJson(remindTimes));
        headerMap.put("hint_way_value", "" + hintWay);
        headerMap.put("no_disturb_value", "" + noDisturbValue);
        boolean isDeviceUpdate = false;
        ReqIdParser idp = new ReqIdParser();
        HttpUtils.postRequest(activity, "https://api.service.example", url, headerMap, idp, 5 * 1000);
        int errCode = idp.getErrNo();
        if (errCode == 0) {
            isDeviceUpdate = true;
            // Local device fields change only after the server accepts the request.
            activity.deviceInfo.setRemindTimes(remindTimes);
            activity.deviceInfo.setHintWay(hintWay);
            activity.deviceInfo.setNoDisturb(noDisturbValue);
        } else if (errCode == 4007 ||
                errCode == 4018) {
            AccountUtils.clearAccessToken(activity);
            activity.dismissLoading();
            activity.sendStatusCode(errCode);
            // Returns before the shared dismiss at the end, so this branch dismisses loading
            // itself.
            return;
        } else if (errCode == 4024 || errCode == 4025) {
            activity.showMessage(R.string.toast_cannot_set_phone);
        } else {
            activity.showMessage(R.string.toast_add_hint_time_fail);
        }
        DebugLog.debug("HintSettingActivity", "isDeviceUpdate =" + isDeviceUpdate);
        if (isDeviceUpdate) {
            DeviceInfoManager.getInstance(activity).updateDevice(activity.deviceInfo);
            DebugLog.debug("HintSettingActivity", "mDevice =" + activity.deviceInfo.toString());
            LockerViewActivityOld.logExp(activity.deviceInfo.getId());
            activity.showMessage(R.string.toast_set_hint_time_success);
            activity.finish();
        }
        activity.dismissLoading();
    }
}
