/*
 * Callback for a lock request sent with an action string. When errNo is 0 and the action is
 * slave_accept, it schedules a DataManager update, refreshes the lockers and posts what 11 to the
 * fragment handler so that the host activity reloads its devices.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

class CenterViewLockCallback implements ResponseCallback {
	final CenterViewFragment fragment;
	private final String action;
	CenterViewLockCallback(CenterViewFragment fragment, String action) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public void onResult(int errNo, String errMsg, Object response) {
		DebugLog.debug("CenterViewFragment", "accept lock, errNo:" + errNo + ", errMsg:" + errMsg);
		if (errNo == 0) {
			DebugLog.debug("CenterViewFragment", "rec ok");
			if (action.equals("slave_accept")) {
				DataManager.getInstance(fragment.getActivity()).scheduleUpdate();
				DataManager.getInstance(fragment.getActivity()).refreshLockers();
				Message msg = new Message();
				msg.what = 11;
				fragment.handler.sendMessage(msg);
			}
		}
		// The loading dialog is dismissed whatever errNo is, so failures close it too.
		fragment.dismissDialog();
	}

}
