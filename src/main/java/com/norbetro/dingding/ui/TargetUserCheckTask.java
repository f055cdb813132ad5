/*
 * Asks the server whether a target user exists and acts on the error number the parser reports
 * once getRequest returns; the response body is discarded. An existing user opens
 * AuthorSensorUserListActivity with the name as auth_user_name; 4007 and 4018 clear the token and
 * forward the code; 4021 calls showToast2 with the name; any other code shows a query-failure
 * message.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * Internal task that checks whether the target user exists.
 */
class TargetUserCheckTask implements Runnable {

	final AuthorizeActivity activity;
    private final String userName;

    TargetUserCheckTask(AuthorizeActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity, 
                "check_target_user_exist");
        // userName goes in unchanged here, unlike in InviteSlaveUserTask, so a null name is stored
        // in the map as null.
        params.put("target_user", userName);
        ReqIdParser parser = new ReqIdParser();
        HttpUtils.getRequest(activity, 
                "https://restfulapi.lock-app.example",
                "check_target_user_exist",
                params, parser, 5000);
        int result = parser.getErrNo();
        DebugLog.debug("AuthorizeActivity", 
        		"Set position result=" + result);
        if (result == 0) {
        	//如果查询目标用户存在,则跳转到设备列表
	    	Intent intent = new Intent();
	        intent.setClass(activity, AuthorSensorUserListActivity.class);
	        intent.putExtra("auth_user_name", userName);
	        // The slide animation is applied right after startActivity, and this activity is not
	        // finished, so back returns to the authorize screen.
	        activity.startActivity(intent);
	        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (result == 4007 || 
                result == 4018) {
            // The token is cleared before sendStatusCode, in the same order as in the invite and
            // bind tasks.
            AccountUtils.clearAccessToken(activity);
            activity.sendStatusCode(result);
        } else {
            if (result == 4021) {
            	//弹出对话框，是否发送短信邀请
            	activity.showToast2(userName);
            } else {
            	activity.showMessage(R.string.toast_query_user_fail);
            }
        }
    }
}
