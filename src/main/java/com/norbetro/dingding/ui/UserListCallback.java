/*
 * Replaces DeviceDetailActivity's user list with the loaded one and posts message 3 so the count
 * and list are redrawn.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.ResultCallback;

import java.util.List;

class UserListCallback implements ResultCallback {
	final DeviceDetailActivity activity;
	UserListCallback(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onResult(int result, List list) {
			// A failed, null or empty result leaves the old list untouched and sends nothing.
			if (result == 0 && list != null && list.size() > 0) {
				// Refilled in place rather than replaced, so the same list object is kept.
				activity.userListData.clear();
				activity.userListData.addAll(list);
				Message msg = new Message();
				msg.what = 3;
				activity.refreshHandler.sendMessage(msg);
			}
		}
	}
