/*
 * Removes one authorized user from a device on the thread that runs it. It builds auth headers,
 * posts forbid_grant_authorization with the user id and device id, and reads the result from the
 * ReqIdParser. Success removes the user from the local list, pushes that list to DeviceManager,
 * and closes the screen. Codes 4007 and 4018 clear the access token and report the status. Other
 * codes change nothing.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class NickNameDeleteUserRunnable implements Runnable {
    final UserNickNameEditActivity activity;

    NickNameDeleteUserRunnable(final UserNickNameEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        final HashMap<String, String> headers = HttpUtils.buildAuthHeaders(
                activity,
                "forbid_grant_authorization");

        // With no selected user, nothing is sent and no result is reported.
        if (activity.user != null) {
            headers.put("slave_user", activity.user.id + "");
            headers.put("DeviceID", activity.deviceId);
            final ReqIdParser parser = new ReqIdParser();
            // Blocking call with a 5000 ms limit, so it runs off the UI thread.
            HttpUtils.postRequest(
                    activity,
                    "https://restfulapi.smartlock.example",
                    "forbid_grant_authorization",
                    headers, parser, 5000);

            final int errNo = parser.getErrNo();
            DebugLog.debug("UserNickNameEditActivity",
                    "delete user list result=" + errNo);
            if (errNo == 0) {
                // 将该用户从设备列表删除
                activity.userList.remove(activity.user);
                // The updated list is stored for the device and then marked changed, so later
                // readers see the removal.
                DeviceManager.getInstance(activity).updateSensorUsers(activity.deviceId, activity.userList);
                DeviceManager.getInstance(activity).markChanged();
                activity.finishWithSlideOut();
            } else if ((errNo == 4007)
                    || (errNo == 4018)) {
                AccountUtils.clearAccessToken(activity);
                // The token is cleared before the status is sent, so any handling of the status
                // finds no token stored.
                activity.sendStatusCode(errNo);
            }
        }
    }
}
