/*
 * Fetches the fingerprints stored for the activity's device with a blocking GET of up to 5000 ms,
 * keyed by the device uuid. On errNo 0 the parsed list replaces the activity's list on the UI
 * thread and the list refreshes. Otherwise a failure message is shown; for 4007 or 4018 the access
 * token is also cleared and the code is forwarded through sendStatusCode.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.EventRecord;
import com.norbetro.dingding.net.FingerPrintParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

class FingerPrintFetchTask implements Runnable {
    final FingerPrintListActivity activity;

    FingerPrintFetchTask(FingerPrintListActivity fingerprintlistactivity) {
        this.activity = fingerprintlistactivity;
    }

    public void run() {
        HashMap headers = HttpUtils.buildAuthHeaders(this.activity.getApplicationContext(), "fetch_fingerprints");
        if (headers == null) {
            this.activity.notifyFailure();
            return;
        }
        headers.put("UUID", this.activity.device.getUuid());
        FingerPrintParser parser = new FingerPrintParser();
        ArrayList<EventRecord> data = (ArrayList) HttpUtils.getRequest(this.activity.getApplicationContext(), "https://device-server-2c.example", "fetch_fingerprints", headers, parser, 5000);
        // errNo is filled in by the parser during the request, so it is read only after getRequest
        // returns.
        int errNo = parser.getErrNo();
        DebugLog.debug("FingerPrintListActivity", "Get finger prints result=" + errNo);
        if (errNo == 0) {
            // Replaced only on success, so a failed fetch keeps the old list on screen; the list is
            // the adapter's, so it changes on the UI thread only.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.fingerprints = data;
                    activity.refreshList();
                }
            });
            return;
        }
        // The failure toast is shown for every nonzero code, including the two that also clear the
        // token.
        this.activity.showMessage(R.string.toast_setting_voip_times_fail);
        if (errNo == 4007 || errNo == 4018) {
            AccountUtils.clearAccessToken(this.activity.getApplicationContext());
            this.activity.sendStatusCode(errNo);
        }
    }
}
