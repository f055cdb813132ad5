/*
 * Listens for unlock broadcasts for LockerViewActivity and reacts only to those whose uuid extra
 * matches the shown device. An unlock-status broadcast is handled only when touch unlock is set to
 * 1 for that device and viewType is 1. A failure then goes to the handler as message 2 with the
 * error in arg1. A success stops the unlock animation, shows the finished lock icon and schedules
 * message 1, with arg1 set to 2, six seconds later.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.logging.DebugLog;

class UnlockStatusReceiver extends BroadcastReceiver {

    final LockerViewActivity activity;

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A null action matches neither branch and is ignored.
		if (action != null && action.equals("ding.action.update.unlockstatus")) {
			DebugLog.debug("LockerViewActivity", "收到解锁广播");
			String uuid = intent.getStringExtra("ding.action.update.uuid");
			// A missing error extra defaults to 2, so such a broadcast counts as a failure.
			int errno = intent.getIntExtra("ding.action.update.errno", 2);
			if (activity.deviceInfo != null && uuid != null && uuid.equals(activity.deviceInfo.getUuid())) {
				if (CommonUtils.getTouchUnlock(activity, activity.deviceInfo.getUuid()) == 1) {
					if (activity.viewType == 1) {
						if (errno != 0) { // a failure: the handler shows its own message
							activity.handler.obtainMessage(2, errno, 0).sendToTarget();
							return;
						}
						activity.stopUnlockAnimation();
						activity.unlockIcon.setImageResource(R.drawable.btn_finish_suo_pressed);
						Message msgObj = new Message();
						msgObj.what = 1;
						msgObj.arg1 = 2;
						activity.handler.sendMessageDelayed(msgObj, 6000);
					}
				}

			}
		} else if (action != null && action.equals("ding.action.update.unlockanimation")) {
			String uuid = intent.getStringExtra("ding.action.update.uuid");
			if (activity.deviceInfo != null && uuid != null && uuid.equals(activity.deviceInfo.getUuid())) {

			}
		}
    }

    UnlockStatusReceiver(LockerViewActivity activity) {
        super();
        this.activity = activity;
    }
}
