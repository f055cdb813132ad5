/*
 * Runs the master unbind for the current center. It shows a loading message, posts the request
 * with the center's UUID, and on success passes the server response and the UUID to unbindCenter.
 * The loading message is not dismissed on the success branch here.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ServiceIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class MasterUnbindTask implements Runnable {
    final CenterDetailActivity activity;

    MasterUnbindTask(CenterDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        HashMap params = HttpUtils.buildAuthHeaders(this.activity.getApplicationContext(),
                "master_unbind_device");
        params.put("UUID", this.activity.center.getUuid());
        this.activity.showOnUiThread("", this.activity.getString(R.string.loading_unregister_device));
        ServiceIdParser parser = new ServiceIdParser();
        String response = (String)HttpUtils.postRequest(this.activity.getApplicationContext(),
                "https://device-server-2c.dding.net",
                "master_unbind_device", params, parser, 5000);
        int errNo = parser.getErrNo();
        DebugLog.debug("CenterDetailActivity", "unregisterDevice result=" + errNo);
        if (errNo == 0) {
            this.activity.unbindCenter(response, this.activity.center.getUuid());
        } else {
            // Every failure first clears the loading message. Then 3050 offers the offline-unbind
            // dialog, the session codes 4007 and 4018 clear the token and forward the code, and
            // any other code shows a failure toast.
            this.activity.dismissLoading();
            if (errNo == 3050) {
                this.activity.showOfflineUnbindDialog();
            } else if (errNo != 4007 && errNo != 4018) {
                this.activity.showMessage(R.string.toast_unbind_center_fail);
            } else {
                AccountUtils.clearAccessToken(this.activity.getApplicationContext());
                this.activity.sendStatusCode(errNo);
            }
        }

    }
}
