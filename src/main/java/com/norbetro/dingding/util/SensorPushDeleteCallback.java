/*
 * Logs the errno of a delete-sensor-push request; data must be a String, or the cast throws
 * ClassCastException.
 */
package com.norbetro.dingding.util;

import com.norbetro.logging.DebugLog;

class SensorPushDeleteCallback implements ResponseCallback {

	@Override
	public void onResult(int errno, String message, Object data) {
		DebugLog.debug("PushUtils", "delete sensor push info errno = "
				+ errno);
		String sData = (String) data;
	}

}
