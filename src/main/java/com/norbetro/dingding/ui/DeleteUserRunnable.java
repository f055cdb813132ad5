/*
 * Removes one authorized user from a device by posting an unbind_device_to_user request, then
 * updates the activity's lists according to the result. The outcome is read from ReqIdParser right
 * after postRequest returns. No views are touched here; the redraw happens when the handler
 * processes message 1.
 */
package com.norbetro.dingding.ui;

import android.os.Message;
import android.util.Log;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class DeleteUserRunnable implements Runnable {
    final AuthUserListActivity activity;
    private final int position;

     DeleteUserRunnable(AuthUserListActivity authUserListActivity, int i) {
        this.activity = authUserListActivity;
        this.position = i;
    }

    public void run() {
        HashMap buildAuthHeaders = HttpUtils.buildAuthHeaders(this.activity, "unbind_device_to_user");
        // The position is an adapter position, so it is looked up in selectedList (the adapter
        // rows, owner excluded).
        Member member = (Member) this.activity.selectedList.get(this.position);
        if (member != null) {
            // The user to remove is named by member.id under Slavename and the device by
            // deviceUuid under UUID. These are added to the auth headers built for the unbind
            // action.
            buildAuthHeaders.put("Slavename", new StringBuilder(String.valueOf(member.id)).toString());
            buildAuthHeaders.put("UUID", this.activity.deviceUuid);
            ReqIdParser reqIdParser = new ReqIdParser();
            HttpUtils.postRequest(this.activity, "https://device-server-2c.vendor.example", "unbind_device_to_user", buildAuthHeaders, reqIdParser, 5000);
            int errNo = reqIdParser.getErrNo();
            DebugLog.debug("AuthUserListActivity", new StringBuilder("delete user list result=").append(errNo).toString());
            Log.i("dbg", new StringBuilder("delete user list result=").append(errNo).toString());
            // Both 0 and 5021 count as success: the member is removed from slaveUserList and
            // userList, matched by List.remove's equals, and message 1 makes the handler redraw
            // and push the list to DeviceManager. 4007 and 4018 clear the saved access token and
            // pass the code to sendStatusCode. Any other code is ignored and the lists stay
            // unchanged.
            switch (errNo) {
                case 0:
                case 5021:
                    this.activity.slaveUserList.remove(member);
                    this.activity.userList.remove(member);
                    Message message = new Message();
                    message.what = 1;
                    this.activity.handler.sendMessage(message);
                    return;
                case 4007:
                case 4018:
                    AccountUtils.clearAccessToken(this.activity);
                    this.activity.sendStatusCode(errNo);
                    return;
                default:
                    return;
            }
        }
    }
}
