/*
 * Takes the member list for a device and, on the UI thread, shows the name of each member with
 * role 1.
 */
package com.norbetro.dingding.ui;

import java.util.List;

import com.norbetro.dingding.ResultCallback;
import com.norbetro.dingding.model.Member;

class DeviceUsersCallback implements ResultCallback {
	final DeviceViewActivity activity;

	DeviceUsersCallback(DeviceViewActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int status, @SuppressWarnings("rawtypes") List result) {
		// A non-zero status, a null result or an empty result does nothing. If several members
		// have role 1, each is posted in order and the last one's name stays shown.
		if (status == 0) {
			if ((result != null) && (result.size() > 0)) {
				List<Member> related = (List<Member>) result;
				for (Member user : related) {
					if (user.role == 1) {
						activity.runOnUiThread(new SetUserNameRunnable(this, user));
					}
				}
			}
		}
	}
}
