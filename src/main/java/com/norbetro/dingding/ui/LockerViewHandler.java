/*
 * Message handler for LockerViewActivity that drives the unlock animation, unlock result feedback
 * and BLE key dialogs by message code. Message 2 carries an unlock errno in arg1. On success it
 * shows the unlocked text and icon and queues message 1 with arg1 2 six seconds later, which
 * restarts the animation only while touch mode is on. Codes 14 and 17 reuse the activity's shared
 * dialog builder.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.R;

class LockerViewHandler extends Handler {

	final LockerViewActivity activity;

	LockerViewHandler(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 13:
				DebugLog.debug("LockerViewActivity", "更新时间");
				activity.updateBleKeyCountdown();
				break;
			case 1:
				DebugLog.debug("LockerViewActivity",
						"handleMessage MSG_LOCK_STATE_CHANGE state=" + msg.arg1);
				// arg1 1 sets STATE_LOCK and restarts the animation from the beginning by stopping
				// it first.
				if (msg.arg1 == 1) {
					activity.lockerState = LockerState.STATE_LOCK;
					activity.stopUnlockAnimation();
					activity.startUnlockAnimation();
				} else if (msg.arg1 == 2) {
					// arg1 2 restarts only if touch mode is still on; with it off, the unlocked
					// text and icon from message 2 remain.
					if (activity.touchEnabled) {
						DebugLog.debug("LockerViewActivity", "isOpen now is:" + activity.touchEnabled);
						activity.lockerState = LockerState.STATE_LOCK;
						activity.startUnlockAnimation();
					}

				}
				break;
			case 2:
				activity.stopUnlockAnimation();
				int errno = msg.arg1;
				if (errno == 0) {
					// 解锁成功
					activity.unlockHintText.setText(R.string.unlocked);
					activity.unlockIcon.setImageResource(R.drawable.btn_finish_suo_pressed);

					Message message2 = new Message();
					message2.what = 1;
					message2.arg1 = 2;

					// 4 * 1000 + 2000 = 6000 ms, the same delay as the service restart below.
					activity.handler.sendMessageDelayed(message2,
							4 * 1000 + 2000);

				} else if (errno != 6) {
					activity.lockerState = LockerState.STATE_LOCK;
					activity.unlockHintText.setText(R.string.click_to_unlock);

					activity.lockerState = LockerState.STATE_LOCK;

					// Toast choice: 8 expired, 9 token invalid, 2 or 7 timeout, 10 too far,
					// anything else the generic failure; for example, errno 7 shows
					// toast_unlock_fail_timeout.
					int id = R.string.toast_unlock_fail;
					if (errno == 8) {
						id = R.string.toast_unlock_fail_expired;
					} else if (errno == 9) {
						id = R.string.toast_unlock_fail_token_invalid;
					} else if (errno == 2 || errno == 7) {
						id = R.string.toast_unlock_fail_timeout;
					} else if (errno == 10) {
						id = R.string.toast_distance_far;
					}
					Toast.makeText(activity.getApplicationContext(), id,
							Toast.LENGTH_SHORT).show();
				}


				// Every unlock result, including success and errno 6, restarts BleTouchService
				// after 6000 ms.
				Runnable runnable3 = new StartBleServiceTask(this);
				activity.handler.postDelayed(runnable3, 4 * 1000 + 2000);
				break;
			case 14:
				activity.dialogBuilder.setTitle(R.string.title_hint).setMessage(R.string.hint_generate_ble_fail)
						.setCancelable(true).setPositiveButton(R.string.ok,
						new GenerateBleKeyFailListener(this));
				activity.dialogBuilder.create().show();
				break;
			case 17:
				// msg.obj must be non-null, since its toString() becomes the dialog text.
				activity.dialogBuilder.setTitle(R.string.title_hint)
						.setMessage(msg.obj.toString()).setCancelable(true)
						.setPositiveButton(R.string.ok,
								new LockerViewBleKeyBusyOkListener(this));
				activity.dialogBuilder.create().show();
				break;
			case 15:
				// Posted by pollBleKeyResult once the new key is stored.
				Toast.makeText(activity, "蓝牙钥匙生成成功", Toast.LENGTH_SHORT).show();
				break;
			case 16:
				// Needs the activity's deviceInfo to be set, or getUuid() throws.
				CallbackRegistry.getInstance().removeTagEntry(
						activity.deviceInfo.getUuid());
				break;
		}
	}
}
