/*
 * Posts an add_ble_token request for LockerViewActivity, using headers and a response parser
 * supplied by the caller, then reads the parser's error number. Error 0 starts polling for the key
 * result. Error 5014 and any other error clear the device's tag entry in CallbackRegistry and
 * notify the activity's handler. Error 5014 is sent as message 17 carrying an in-progress text,
 * and the rest as an empty message 14.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

class LockerViewAddBleTokenTask implements Runnable {

    final LockerViewActivity activity;

    private final HashMap params;
    /**
     * postRequest fills this parser during run, and its error number then decides the branch.
     */
    private final BleTokenParser response;

    @Override
	public void run() {
		BleInfo bleInfo = (BleInfo) HttpUtils.postRequest(activity, "https://device-server.example", "add_ble_token", params, response, 5000);
		int errno = response.getErrNo();
		if (errno == 0) {
			activity.pollBleKeyResult();
			DebugLog.debug("LockerViewActivity", "下发中");
		} else if (errno == 5014) {

			CallbackRegistry.getInstance().removeTagEntry(activity.deviceInfo.getUuid());
			Message msgObj = new Message();
			msgObj.what = 17;
			msgObj.obj = "服务器正在生成蓝牙钥匙中,请稍后...";
			activity.handler.sendMessage(msgObj);
		} else {
			CallbackRegistry.getInstance().removeTagEntry(activity.deviceInfo.getUuid());
			Message msgObj = new Message();
			msgObj.what = 14;
			msgObj.obj = "服务器正在生成蓝牙钥匙中,请稍后...";
			activity.handler.sendEmptyMessage(14);
			DebugLog.debug("LockerViewActivity", "addBleToken return error: " + errno);
		}
	
    }
    
    LockerViewAddBleTokenTask(LockerViewActivity activity, HashMap params, BleTokenParser response) {
        this.activity = activity;
        this.params = params;
        this.response = response;
    }
}
