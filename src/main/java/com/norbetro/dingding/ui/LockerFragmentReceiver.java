/*
 * Broadcast receiver for LockerViewFragment that acts only on intents whose uuid extra matches the
 * fragment's device. For an unlock-status broadcast with the fragment's viewType 1, a nonzero
 * errno goes to the fragment's handler as message 2 with errno in arg1. A zero errno instead stops
 * the wave animation, shows the unlocked icon and posts message 1 with arg1 2 six seconds later.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;

class LockerFragmentReceiver extends BroadcastReceiver {
	final LockerViewFragment fragment;

	LockerFragmentReceiver(LockerViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action != null && action.equals("ding.action.update.unlockstatus")) {
			DebugLog.debug("LockerViewFragment", "收到解锁广播");
			String uuid = intent.getStringExtra("ding.action.update.uuid");
			// A missing errno defaults to 2, a timeout.
			int errno = intent.getIntExtra("ding.action.update.errno", 2);
			// A null deviceInfo or a missing uuid extra also drops the broadcast.
			if (null == fragment.deviceInfo || uuid == null
					|| !uuid.equals(fragment.deviceInfo.getUuid())) {
				return;
			}

			// Any other viewType ignores the status once the uuid matches.
			if (fragment.viewType == 1) {
				if (errno != 0) { // a failure: the handler shows its own message
					fragment.handler.obtainMessage(2, errno, 0).sendToTarget();
					return;
				}
				fragment.stopWaveAnimation();
				fragment.ivUnlock.setImageResource(R.drawable.btn_finish_suo_pressed);

				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = 2;
				// 1000 * 6 = 6000 ms before the lock-state message arrives.
				fragment.handler.sendMessageDelayed(msg, 1000 * 6);
			}

		} else if (action != null && action.equals("ding.action.update.unlockanimation")) {
			String uuid = intent.getStringExtra("ding.action.update.uuid");
			// The unlock-animation broadcast is filtered the same way, with nothing done after a
			// match.
			if (null == fragment.deviceInfo || uuid == null
					|| !uuid.equals(fragment.deviceInfo.getUuid())) {
				return;
			}
		}
	}
}
