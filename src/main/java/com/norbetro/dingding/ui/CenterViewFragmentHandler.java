/*
 * Handler for CenterViewFragment messages: what 0 only logs the state carried in arg1, what 11
 * asks the host activity to refresh its devices, and any other value is ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.logging.DebugLog;

class CenterViewFragmentHandler extends Handler {
	final CenterViewFragment fragment;
	CenterViewFragmentHandler(CenterViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			int state = msg.arg1;
			DebugLog.debug("CenterViewFragment", "handleMessage MSG_LOCK_STATE_CHANGE state=" + state);
			break;
		case 11:
			((LockerViewActivityOld)fragment.getActivity()).refreshDevice();
			DebugLog.info("tjc", "update LockerViewActivity");
			break;
		}
	}

}
