/*
 * Grants a user access to the device of one row in the sensor user list by posting a
 * grant_authorization request, then updates that row from the error number ReqIdParser reports.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class GrantAuthorizationRunnable implements Runnable {
    final AuthorSensorUserListActivity activity;
    private final int position;
    private final String userId;

    GrantAuthorizationRunnable(AuthorSensorUserListActivity authorSensorUserListActivity, int i, String str) {
        this.activity = authorSensorUserListActivity;
        this.position = i;
        this.userId = str;
    }

    public void run() {
        // The device id comes from the row at position in activity.rows. The user to authorize is
        // sent under slave_user, next to DeviceID, on the auth headers built for this action.
        String deviceId = this.activity.rows.get(this.position).device.getId();
        HashMap buildAuthHeaders = HttpUtils.buildAuthHeaders(this.activity, "grant_authorization");
        buildAuthHeaders.put("DeviceID", deviceId);
        buildAuthHeaders.put("slave_user", new StringBuilder(String.valueOf(this.userId)).toString());
        ReqIdParser reqIdParser = new ReqIdParser();
        HttpUtils.postRequest(this.activity, "https://restfulapi.vendor.example", "grant_authorization", buildAuthHeaders, reqIdParser, 5000);
        int errNo = reqIdParser.getErrNo();
        DebugLog.debug("AuthorSensorUserListActivity", new StringBuilder("Authrize result=").append(errNo).toString());
        // Success refreshes that row and marks DeviceManager changed. Any failure calls
        // showLoadingState for the row, and 4007 or 4018 also clear the saved access token and
        // pass the code to sendStatusCode.
        if (errNo == 0) {
            this.activity.refreshListAt(this.position);
            DeviceManager.getInstance(this.activity).markChanged();
        } else {
            this.activity.showLoadingState(this.position);
            if (errNo == 4007 || errNo == 4018) {
                AccountUtils.clearAccessToken(this.activity);
                this.activity.sendStatusCode(errNo);
            }
        }
    }
}
