package com.norbetro.dingding.ui;

import android.os.Message;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.net.DeviceInfoAllParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 此子线程的进行加载设备列表
 * 如果成功，直接发消息给调用者
 * 
 */
class GrantedDevicesLoader implements Runnable
{
	final AuthorSensorUserListActivity activity;
 
    GrantedDevicesLoader(AuthorSensorUserListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
    	
    	// Runs off the main thread; the result reaches the UI only through handler.
    	HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity, 
    			"query_master_granted_devices");
        params.put("slave_user", "" + activity.authUserName);
        // The sensor server lists the granted sensors as it lists devices (DeviceID); the lock
        // list parser would drop them, as it only knows locks and gateways. The parser fills in
        // the error number while the request runs, so getErrNo is read only after this call
        // returns.
        DeviceInfoAllParser parser = new DeviceInfoAllParser();
        List<DeviceInfo> deviceIds = (List<DeviceInfo>) HttpUtils.getRequest(activity, 
                "https://restfulapi.lock-app.example",
                "query_master_granted_devices",
                params, parser, 5000);
        int result = parser.getErrNo();
        DebugLog.debug("AuthorSensorUserListActivity", 
        		"Auth user list result=" + result
                + " devices=" + deviceIds);
        
        if (result == 0) {
        	//如果正常则接着同步本地
        	//如果总结的设备列表有已经被当前需要授权用户授权，则勾选同步本地显示为按钮
        	if (deviceIds != null && deviceIds.size() > 0) {
        		for (SlaveUserEntry se : activity.rows) {
        			// Marks each row whose device id the server lists as already granted to this
        			// user.
        			for (DeviceInfo granted : deviceIds) {
        				if (TextUtils.equals(granted.getId(), se.device.getId())) {
        					se.granted = true;
        				}
        			}
        		}
        		//刷新当前列表中的所有元素
        		Message m = new Message();
                m.what = 1; //消息(一个整型值)  
                activity.handler.sendMessage(m);
        	}
        } else if (result == 4007 || 
                result == 4018) {
        	//登录失效，清除令牌
    		AccountUtils.clearAccessToken(activity);
            // Codes 4007 and 4018 clear the token first, so the status dialog appears after the
            // session is already dropped.
            activity.sendStatusCode(result);
        }
    }
}
