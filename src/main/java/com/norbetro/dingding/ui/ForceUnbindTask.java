/*
 * Asks the server to force-unbind the current center, using auth params built for the force_unbind
 * action plus the center's UUID. It reports through the detail activity: success shows the
 * confirmation dialog, and any failure shows a toast.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class ForceUnbindTask implements Runnable {
    final CenterDetailActivity activity;

    ForceUnbindTask(CenterDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        HashMap params = HttpUtils.buildAuthHeaders(this.activity.getApplicationContext(), "force_unbind");
        params.put("UUID", this.activity.center.getUuid());
        ReqIdParser parser = new ReqIdParser();
        HttpUtils.postRequest(this.activity.getApplicationContext(),
                "https://device-server-2c.dding.net",
                "force_unbind", params, parser, 5000);
        int errNo = parser.getErrNo();
        if (errNo == 0) {
            this.activity.showForceUnbindSuccess();
        } else {
            this.activity.showMessage(R.string.toast_unbind_center_fail);
            // Expired or taken-over sessions (4007, 4018) also clear the stored token and forward
            // the code, after the toast has been shown.
            if (errNo == 4007 || errNo == 4018) {
                AccountUtils.clearAccessToken(this.activity.getApplicationContext());
                this.activity.sendStatusCode(errNo);
            }
        }

    }
}
