/*
 * Applies results of background work to the locker detail screen on the looper it was built with,
 * chosen by message what. Case 0 shows and saves a rename, and case 2 drops the locker's stored
 * key. Case 5 draws battery and signal after LockerInfoCallback loads user info. Cases 6 and 7 end
 * a key reset with a dialog or a new timestamp. Case 8 ticks the key countdown while
 * CallbackRegistry still holds the locker's tag entry.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.logging.DebugLog;

class LockerDetailHandler extends Handler {

	final LockerDetailActivity activity;

	LockerDetailHandler(LockerDetailActivity activity, Looper looper) {
    	super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.lockerName2.setText(activity.lockerInfo.getAlias());
			DeviceInfoManager mgr = DeviceInfoManager.getInstance(activity.getApplicationContext());
			mgr.renameLocker(activity.lockerInfo);

			break;
		case 2:
			activity.helper.remove(activity.lockerInfo.getUuid());
			// The helper entry is removed first; the BLE key is removed only when a BleManager
			// instance exists.
			if (BleManager.getInstance(activity.getApplicationContext()) != null) {
				BleManager.getInstance(activity.getApplicationContext()).removeBleKey(activity.lockerInfo.getUuid());
			}

			break;
		case 5:
			if (activity.userInfo != null) {

				// getRole supplies the battery percentage and getStatus supplies the signal value.
				activity.devicePower = activity.userInfo.getRole();
				activity.batteryCount.setText(activity.devicePower + "%");
				activity.lqiValue = activity.userInfo.getStatus();

				// The bounds are exclusive: for example, 25 shows 弱, 55 shows 中 and 120 shows 强. A
				// value that fits no range hides the signal row.
				if (activity.lqiValue > 0 && activity.lqiValue < 40) {
					activity.lqiLayout.setVisibility(View.VISIBLE);
					activity.lqiCount.setText("弱");
				} else if (activity.lqiValue > 40 && activity.lqiValue < 80) {
					activity.lqiLayout.setVisibility(View.VISIBLE);
					activity.lqiCount.setText("中");
				} else if (activity.lqiValue > 80 && activity.lqiValue < 256) {
					activity.lqiLayout.setVisibility(View.VISIBLE);
					activity.lqiCount.setText("强");
				} else {
					activity.lqiLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 6:
			// msg.obj must be non-null because its text becomes the dialog message; senders pass
			// the failure or in-progress text.
			activity.dialogBuilder
					.setTitle(R.string.title_hint)
					.setMessage(msg.obj.toString())
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new HandlerDialogDismissListener(this));
			activity.dialogBuilder.create().show();
			activity.stayTime.setVisibility(View.INVISIBLE);
			activity.resetButton.setText(R.string.change);
			activity.resetButton.setClickable(true);
			break;
		case 7:
			activity.stayTime.setVisibility(View.INVISIBLE);
			activity.resetButton.setText(R.string.change);
			activity.resetButton.setClickable(true);
			activity.lockerInfo = DeviceInfoManager.getInstance(activity).getLocker(activity.uuid);
			// msg.obj must be a Long holding the time the new key was made; it is formatted for
			// display after lockerInfo is reloaded.
			activity.bleKeyTime.setText("\u751f\u6210\u4e8e " + CommonUtils.formatDateTime((Long) msg.obj));
			break;
		case 8:
			// AddBleTokenTask removes this entry on failure, so later ticks stop refreshing the
			// countdown.
			if (CallbackRegistry.getInstance().getTagEntry(activity.lockerInfo.getUuid()) != null) {
				DebugLog.debug("LockerDetailActivity", "\u66f4\u65b0\u65f6\u95f4");
				activity.refreshKeyCountdown();
			}

			break;
		default:
			break;
		}
	}

}
