/*
 * Response callback for an accept or refuse request on the gateway screen. It always hides the
 * loading dialog, then acts only when errNo is 0, and picks the follow-up by the action string it
 * was built with. A non-zero result is logged and otherwise ignored.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.util.ResponseCallback;

/**
 * Handles the server reply to accepting or refusing a gateway shared with the user, on the
 * gateway screen the list opens: the activity copy of CenterViewLockCallback.
 */
class CenterViewAuthCallback implements ResponseCallback {
	final CenterViewActivity activity;

	/**
	 * The server action of the request. Only "slave_accept" takes the refresh path; any other
	 * value takes the return-to-list path.
	 */
	private final String action;

	CenterViewAuthCallback(CenterViewActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onResult(int errNo, String errMsg, Object response) {
		DebugLog.debug("CenterViewActivity", "accept center, errNo:" + errNo + ", errMsg:" + errMsg);
		// The dialog is closed before errNo is checked, so a failed request does not leave it
		// showing.
		activity.dismissLoading();
		if (errNo == 0) {
			// An accept refreshes the gateways, whose change rebuilds the screen; a refuse returns
			// to the main list.
			if (action.equals("slave_accept")) {
				DataManager.getInstance(activity).scheduleUpdate();
				DataManager.getInstance(activity).refreshLockers();
			} else {
				activity.startActivity(new Intent(activity, MainListActivity.class));
				// finish() comes after startActivity and before overridePendingTransition, so the
				// slide-right animation applies to this close.
				activity.finish();
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
}
