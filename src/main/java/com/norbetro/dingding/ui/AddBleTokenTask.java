/*
 * Asks the device server to generate a new Bluetooth key for the locker shown in
 * LockerDetailActivity, then routes the outcome back to that activity. A success starts the
 * activity's device polling. Any error clears the locker's tag entry in CallbackRegistry, which
 * stops the countdown that handler message 8 refreshes. It also sends message 6, so the handler
 * shows a dialog and restores the reset button.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

class AddBleTokenTask implements Runnable {

    final LockerDetailActivity activity;
    @Override
	public void run() {
    	HashMap<String, String> params = HttpUtils.buildAuthHeaders(activity, "add_ble_token");

		// When no auth headers can be built, the task ends without a request, a poll or a message.
		if (params != null) {
			params.put("UUID", activity.lockerInfo.getUuid() + "");

			BleTokenParser response = new BleTokenParser();
			BleInfo bleInfo = (BleInfo) HttpUtils.postRequest(activity, "https://device-server.example", "add_ble_token", params, response, 5000);
			// postRequest fills the parser, so its error number is read only after the call
			// returns.
			int errno = response.getErrNo();
			DebugLog.debug("LockerDetailActivity", "reset errNo:" + errno+ "reset msg:" + response.getErrMsg());
			if (errno == 0) {

				DebugLog.debug("LockerDetailActivity", "发送广播");
				activity.pollDeviceInfo();
			} else if (errno == 5014) {

				CallbackRegistry.getInstance().removeTagEntry(activity.lockerInfo.getUuid());
				Message msgObj = new Message();
				msgObj.what = 6;
				msgObj.obj = "服务器正在生成蓝牙钥匙中,请稍后...";
				activity.handler.sendMessage(msgObj);
			} else {
				CallbackRegistry.getInstance().removeTagEntry(activity.lockerInfo.getUuid());
				Message msgObj = new Message();
				msgObj.what = 6;
				msgObj.obj = "蓝牙钥匙重置失败";
				activity.handler.sendMessage(msgObj);
				DebugLog.debug("LockerDetailActivity", "addBleToken return error: " + errno);
			}
		}
    }

    AddBleTokenTask(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
