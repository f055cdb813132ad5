/*
 * Background job that posts a device's reminder settings under the owner or slave action. On errNo
 * 0 it copies the settings into the fragment's device, saves the device through DeviceInfoManager,
 * rereads the remind list and posts what 3 to the fragment handler. The request blocks for up to
 * 5000 ms, so the job must run off the UI thread.
 */
package com.norbetro.dingding.ui;

import android.app.Activity;
import android.os.Message;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends remind times, hint way and no-disturb to the server and mirrors them locally only on
 * success.
 */
class DeviceViewFragmentHintSettingRunnable implements Runnable {
    private final int hintWay;
    private final int noDisturb;
    final DeviceViewFragment fragment;
    /**
     * Raw list of remind times. It is serialized by buildScheduleJson for the request and stored
     * on the device only on success.
     */
    private final ArrayList remindTimes;

    DeviceViewFragmentHintSettingRunnable(DeviceViewFragment deviceViewFragment, ArrayList remindTimes, int hintWay, int noDisturb) {
        this.fragment = deviceViewFragment;
        this.remindTimes = remindTimes;
        this.hintWay = hintWay;
        this.noDisturb = noDisturb;
    }

    @Override
    public void run() {
        Activity activity = this.fragment.activity;
        // Owners and slaves use different server actions for the same settings.
        String action = this.fragment.device.isOwner() ? "hint_setting" : "slave_hint_setting";
        // The request starts from the auth headers for the chosen action; the device id and the
        // setting values are added as more entries.
        HashMap buildAuthHeaders = HttpUtils.buildAuthHeaders(activity, action);
        buildAuthHeaders.put("DeviceID", this.fragment.device.getId());
        buildAuthHeaders.put("remind_time", CommonUtils.buildScheduleJson(this.remindTimes));

        // Ints are sent as decimal strings.
        buildAuthHeaders.put("hint_way_value", "" + this.hintWay);

        buildAuthHeaders.put("no_disturb_value", "" + this.noDisturb);
        ReqIdParser result = new ReqIdParser();
        // Blocks for up to 5000 ms and reports the outcome through the errNo of result.
        HttpUtils.postRequest(this.fragment.activity, "https://api.example", action, buildAuthHeaders, result, 5000);
        // On failure the local device and list keep their old values and nothing is shown.
        if (result.getErrNo() == 0) {
            // The local copy is updated only after the server accepted it, so both stay in step.
            this.fragment.device.setRemindTimes(this.remindTimes);
            this.fragment.device.setHintWay(this.hintWay);
            this.fragment.device.setNoDisturb(this.noDisturb);
            // Saves the changed device through DeviceInfoManager, so the stored copy matches what
            // the server accepted.
            DeviceInfoManager.getInstance(this.fragment.activity).updateDevice(this.fragment.device);
            // Rereads from the device rather than keeping remindTimes, so the fragment holds what
            // the device stores.
            this.fragment.remindList = this.fragment.device.getRemindTimes();
            Message message = new Message();
            // What 3 makes the fragment handler redraw on its own thread.
            message.what = 3;
            this.fragment.handler.sendMessage(message);
        }
    }
}
