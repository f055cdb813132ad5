/*
 * Fetches the sub-devices of the activity's device over HTTP and returns the result to the
 * activity. On success it stores the parsed list in subDevices and posts message 1 to uiHandler,
 * leaving view updates to the handler rather than touching views from run.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.NamedRecord;
import com.norbetro.dingding.net.SubDeviceListParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

class CenterDeviceListLoader implements Runnable {
    private final SubDeviceListActivity activity;

    CenterDeviceListLoader(SubDeviceListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        HashMap<String, String> requestHeader = HttpUtils.buildAuthHeaders(activity,
                "get_devices_by_center");

        // The activity's deviceUuid is added after the auth headers are built, so it names the
        // device whose sub-devices are requested.
        requestHeader.put("UUID", activity.deviceUuid);
        SubDeviceListParser subDeviceListParser = new SubDeviceListParser();
        ArrayList<NamedRecord> namedRecords = (ArrayList<NamedRecord>) HttpUtils.getRequest(activity,
                "https://device-server.example", "get_devices_by_center", requestHeader,
                subDeviceListParser, 5000);

        // The parser records the error code while reading the response, so it is read only after
        // getRequest returns; 0 selects the success path.
        int errNo = subDeviceListParser.getErrNo();
        DebugLog.debug("SubDeviceListActivity", "get center subdevice list result=" + errNo);
        if (0 == errNo) {
            activity.subDevices = namedRecords;
            Message message = new Message();
            message.what = 1;
            activity.uiHandler.sendMessage(message);
        } else if (errNo == 4007 || errNo == 4018) {
            // For codes 4007 and 4018 the stored access token is cleared before the code is
            // reported; any other nonzero code is only logged, and subDevices is left unchanged.
            AccountUtils.clearAccessToken(activity);
            activity.sendStatusCode(errNo);
        }
    }

}
