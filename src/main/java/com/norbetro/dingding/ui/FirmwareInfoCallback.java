/*
 * Receives the device's firmware details. It always dismisses the loading prompt first, copies
 * five fields of the returned UserInfo2 into the activity's pending strings, then posts message 5
 * so the handler fills the labels on its thread.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.UserInfo2;
import com.norbetro.dingding.util.ResponseCallback;

class FirmwareInfoCallback implements ResponseCallback {
	final DeviceInfoActivity activity;

	FirmwareInfoCallback(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int errNo, String msg, Object params) {
		activity.dismissLoading();

		if (errNo == 0) {
			DebugLog.debug("DeviceInfoActivity", "rec ok");
			// When params is null the pending fields stay unchanged and no message is sent.
			activity.pendingSubDevice = (UserInfo2) params;
			if (activity.pendingSubDevice != null) {
				activity.pendingName = activity.pendingSubDevice.getNickname();
				activity.pendingSubtype = activity.pendingSubDevice
						.getAvatarUrl();
				activity.pendingCode = activity.pendingSubDevice.getEmail();
				activity.pendingValue = activity.pendingSubDevice.getMobile();
				activity.pendingText = activity.pendingSubDevice.getAddress();

				DebugLog.debug("DeviceInfoActivity", "mappStr " + activity.pendingSubtype);
				DebugLog.debug("DeviceInfoActivity", "mfwStr " + activity.pendingCode);

				Message msg2 = new Message();
				msg2.what = 5;
				activity.handler.sendMessage(msg2);

			}
		} else {

			// On a non-zero errNo a fixed failure text is shown instead.
			activity.showMessage("获取固件硬件版本失败,"
					+ "请检查网络连接");
		}
	}
}
