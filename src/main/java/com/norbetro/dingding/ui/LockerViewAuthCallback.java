/*
 * Reacts to the server's answer to an accept or refuse request, using the type string fixed at
 * construction. The loading indicator is always dismissed first. Code 0 then branches on type,
 * codes 4007 and 4018 show a toast, and any other code is only logged.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.util.ResponseCallback;

/**
 * Handles the server reply to accepting or refusing a lock shared with the user, on the lock
 * screen the list opens: the activity copy of LockerFragmentCallback.
 */
class LockerViewAuthCallback implements ResponseCallback {
	final LockerViewActivity activity;

	/**
	 * Compared with "slave_accept". Any other value takes the leave-to-main-list path on success.
	 */
	private final String type;

	LockerViewAuthCallback(LockerViewActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onResult(int errNo, String errMsg, Object response) {
		DebugLog.debug("LockerViewActivity", "accept lock, errNo:" + errNo + ", errMsg:" + errMsg);
		activity.dismissLoading();
		if (errNo == 0) {
			// An accept fetches the BLE key and refreshes the lockers, whose change rebuilds the
			// screen; a refuse returns to the main list.
			if (type.equals("slave_accept")) {
				BleManager.getInstance(activity).updateBleTokensAsync(activity.deviceInfo.getUuid());
				DataManager.getInstance(activity).scheduleUpdate();
				DataManager.getInstance(activity).refreshLockers();
			} else {
				activity.startActivity(new Intent(activity, MainListActivity.class));
				activity.finish();
				// Called after finish so that the return to the list plays the slide-from-left
				// animations.
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		} else if (errNo == 4007 || errNo == 4018) {
			// Posted through runOnUiThread so the toast is shown on the UI thread, whichever
			// thread delivers the result.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "获取信息无效", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
