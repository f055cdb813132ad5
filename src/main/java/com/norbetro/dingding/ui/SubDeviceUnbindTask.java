/*
 * Asks the server to unbind one sub-device from its centre device and mirrors the outcome in
 * SubDeviceListActivity. The run method blocks on the network call on its own thread. On success
 * it posts the list removal and the adapter refresh to uiHandler so they happen on the UI thread.
 * On failure it shows an error and, for two server codes, clears the stored access token.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.NamedRecord;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * Unbinds the sub-device at a fixed list position; runs in the background because the post blocks
 * up to 5000 ms.
 */
class SubDeviceUnbindTask implements Runnable {
    private final int position;
    private final SubDeviceListActivity activity;

    SubDeviceUnbindTask(SubDeviceListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {

        // Starts from the headers buildAuthHeaders gives for this action; the sub-device and
        // centre UUIDs are added below.
        HashMap<String, String> requestHeader = HttpUtils.buildAuthHeaders(this.activity.getApplicationContext(),
                "unbind_device_by_center");

        // The position was captured when the row was drawn, so the list must not have shrunk since
        // or this throws IndexOutOfBoundsException.
        final NamedRecord namedRecord = activity.subDevices.get(position);
        // A null entry ends the task quietly: no loading indicator, no request and no message.
        if (namedRecord != null) {
            requestHeader.put("SubdeviceUUID", namedRecord.name);
            requestHeader.put("UUID", activity.deviceUuid);
            activity.showOnUiThread("", "删除中...");
            ReqIdParser reqIdParser = new ReqIdParser();
            // Blocks this thread for up to 5000 ms; the parser is filled from the response, and
            // its errNo is read right after.
            HttpUtils.postRequest(activity.getApplicationContext(),
                    "https://device-server.example", "unbind_device_by_center",
                    requestHeader, reqIdParser, 5000);
            int errNo = reqIdParser.getErrNo();
            DebugLog.debug("SubDeviceListActivity", "delete sub devie result=" + errNo);
            // Only errNo 0 counts as success.
            if (errNo == 0) {
                activity.dismissLoading();
                final Message message = new Message();
                message.what = 1;
                // Message 1 makes the handler notify the adapter and update the title action on
                // the UI thread.
                this.activity.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes by object rather than index so the record fetched above is the
                        // one dropped.
                        activity.subDevices.remove(namedRecord);
                        activity.uiHandler.dispatchMessage(message);
                    }
                });
                // Shown right after posting, so it may appear before the UI thread has removed the
                // row.
                activity.showMessage("解绑门锁成功");
            } else {
                activity.dismissLoading();
                activity.showMessage("解绑门锁失败");
                // Same token-clearing codes as the list loader; the failure message is shown first
                // either way.
                if (errNo == 4007 || errNo == 4018) {
                    AccountUtils.clearAccessToken(this.activity.getApplicationContext());
                    activity.sendStatusCode(errNo);
                }
            }
        }
    }
}
