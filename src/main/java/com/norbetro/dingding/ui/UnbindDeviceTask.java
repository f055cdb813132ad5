/*
 * Removes the current user's binding to the center. It shows a loading message, posts the unbind
 * request with the center's UUID, and clears the loading message before acting on the result.
 * Success removes the center from the local device store, opens the main list and leaves the
 * detail screen without showing a success dialog.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class UnbindDeviceTask implements Runnable {
    final CenterDetailActivity activity;

    UnbindDeviceTask(CenterDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        HashMap params = HttpUtils.buildAuthHeaders(this.activity.getApplicationContext(),
                "unbind_device_to_user");
        params.put("UUID", this.activity.center.getUuid());
        this.activity.showOnUiThread("", this.activity.getString(R.string.loading_unbind_device));
        ReqIdParser parser = new ReqIdParser();
        HttpUtils.postRequest(this.activity.getApplicationContext(),
                "https://device-server-2c.dding.net",
                "unbind_device_to_user", params, parser, 5000);
        // The error number is read from the parser after postRequest returns; this task does not
        // use the response body.
        int errNo = parser.getErrNo();
        DebugLog.debug("CenterDetailActivity", "unbindDevice result=" + errNo);
        this.activity.dismissLoading();
        if (errNo == 0) {
            DeviceInfoManager.getInstance(this.activity.getApplicationContext())
                    .removeSubDevice(this.activity.center.getUuid());
            Intent intent = new Intent(this.activity.getApplicationContext(), MainListActivity.class);
            this.activity.startActivity(intent);
            this.activity.handleBack();
        } else if (errNo != 4007 && errNo != 4018) {
            // 5005 asks to confirm a master unbind instead of a generic toast.
            if (errNo == 5005) {
                this.activity.showUnbindConfirmDialog();
            } else {
                this.activity.showMessage(R.string.toast_unbind_device_fail);
            }
        } else {
            // The session codes 4007 and 4018 clear the stored token and forward the code to the
            // activity instead of showing a toast.
            AccountUtils.clearAccessToken(this.activity.getApplicationContext());
            this.activity.sendStatusCode(errNo);
        }

    }
}
