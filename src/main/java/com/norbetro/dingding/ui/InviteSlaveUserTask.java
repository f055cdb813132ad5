/*
 * Posts an invite for one user and reports the outcome to activity.handler as message what 1 or 2,
 * or ends the session. The error number is read from the parser after postRequest returns, and the
 * response body is discarded.
 */
package com.norbetro.dingding.ui;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * Internal task that invites the slave user.
 */
class InviteSlaveUserTask implements Runnable {
	final AuthorizeActivity activity;
    private final String userName;

    InviteSlaveUserTask(AuthorizeActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity, 
                "invite_slave_user");
        // String concatenation turns a null user name into the text "null" instead of failing.
        params.put("slave_user", "" + userName);
        ReqIdParser parser = new ReqIdParser();
        HttpUtils.postRequest(activity, 
                "https://restfulapi.lock-app.example",
                "invite_slave_user",
                params, parser, 5000);
        int result = parser.getErrNo();
        DebugLog.debug("AuthorizeActivity", 
        		"Invite result=" + result); //返回0表示邀请成功
        // 0 sends what 1; 4007 or 4018 clear the token and forward the code instead; any other
        // number sends what 2.
        if (result == 0) {
        	activity.handler.sendEmptyMessage(1);
        } else if (result == 4007 || 
                result == 4018) {
            
            AccountUtils.clearAccessToken(activity);
            activity.sendStatusCode(result);
        } else {
        	activity.handler.sendEmptyMessage(2);
        }
    }
}
