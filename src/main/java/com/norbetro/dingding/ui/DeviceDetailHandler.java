/*
 * Applies refresh messages to DeviceDetailActivity's views by msg.what. Code 2 re-checks the radio
 * button for the stored device position, 3 redraws the user count and list, 4 shows the remaining
 * call count, and 5 shows a position label; any other code is ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;

class DeviceDetailHandler extends Handler {
	final DeviceDetailActivity activity;
	DeviceDetailHandler(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				if (activity.device != null) {
					// Set before check(), because RadioGroup.check fires the checked-change
					// listener at once.
					activity.skipCheckChange = true;
					activity.positionGroup.check(activity.toRadioId(activity.device.getPosition()));
					if (msg.obj != null) {
						activity.positionText.setText(msg.obj + "");
					}
				}
				break;
			case 3:
				activity.userCountText.setText(activity.getString(R.string.user_count, activity.userListData.size()));
				activity.userAdapter.notifyDataSetChanged();
				break;
			case 4:
				// selectedIndex holds the times-left count loaded by VoipTimesLoader; while it is
				// negative the text is left unchanged.
				if (activity.selectedIndex >= 0) {
					activity.phoneTimesText
					.setText(activity.getString(R.string.voip_times_left, activity.selectedIndex));
				}
				break;
			case 5:
				activity.positionText.setText(msg.obj+"");
				break;
			}
		}
	}
