/*
 * Sends a bind request for a scanned gateway and routes the server's error number back to the
 * capture screen. The request params come from the caller. The UuidParser fills in the error
 * number and owner name while it parses the response, so both are read only after postRequest
 * returns. Success hands the returned UUID to finishRegistration. 4007 and 4018 clear the stored
 * token and forward the code, 5001 passes the owner name to showError, and any other code shows a
 * generic failure message and leaves the screen.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.UuidParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class CaptureBindTask implements Runnable {
    private final HashMap params;
    final CaptureActivity activity;

    CaptureBindTask(CaptureActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    public void run() {
        UuidParser uuidParser = new UuidParser();
        String uuid = (String)HttpUtils.postRequest(this.activity.getApplicationContext(),
                "https://device-server-2c.dding.net",
                "bind_user_device", this.params, uuidParser, 5000);
        int errNo = uuidParser.getErrNo();
        String ownerName = uuidParser.getUsername();
        // The owner name may be absent from the response; an empty string keeps the bound-gateway
        // dialog from showing the text "null".
        if (ownerName == null) {
            ownerName = "";
        }

        // Loading is dismissed before any branch, so each outcome, including the early returns,
        // clears the spinner.
        this.activity.dismissLoading();
        boolean hasError = false;
        String regErrorMsg = "";
        if (errNo == 0) {
            this.activity.finishRegistration(uuid);
        } else {
            hasError = true;
            if (errNo != 4007 && errNo != 4018) {
                // 5001: the gateway is already bound by another user
                if (errNo == 5001) {
                    this.activity.showError(ownerName);
                    return;
                } else {
                    regErrorMsg = "";
                    if (TextUtils.isEmpty("")) {
                        regErrorMsg = this.activity.getApplicationContext().getString(R.string.toast_add_center_fail);
                    }
                }
            } else {
                // 4007 / 4018: login expired or taken over elsewhere
                ErrorMessages.getLocalizedErrorMessage(this.activity.getApplicationContext(), errNo);
                AccountUtils.clearAccessToken(this.activity.getApplicationContext());
                this.activity.sendStatusCode(errNo);
                return;
            }
        }

        if (hasError) {
            this.activity.dismissLoading();
            this.activity.showMessage(regErrorMsg);
            this.activity.finishWithSlideOut();
        }

    }
}
