/*
 * Handles the accept-lock response for LockerViewFragment, hiding the fragment's loading dialog in
 * every case. On success, a "slave_accept" type refreshes BLE tokens for the fragment's device
 * uuid, schedules a data update and refreshes lockers, while staying on this screen. Any other
 * type opens MainListActivity and finishes the host activity with a slide to the right. On
 * failure, only codes 4007 and 4018 show a short toast.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.util.ResponseCallback;

class LockerFragmentCallback implements ResponseCallback {
	final LockerViewFragment fragment;

	private final String type;

	LockerFragmentCallback(LockerViewFragment fragment, String type) {
		this.fragment = fragment;

		this.type = type;
	}

	@Override
	public void onResult(int errNo, String errMsg, Object response) {
		DebugLog.debug("LockerViewFragment", "accept lock, errNo:" + errNo + ", errMsg:" + errMsg);
		if (errNo == 0) {
			fragment.hideLoading();

			DebugLog.debug("LockerViewFragment", "rec ok");

			// type must be non-null here, or equals throws a NullPointerException.
			if (type.equals("slave_accept")) {
				DebugLog.debug("LockerViewFragment", "start grant ble key");

				BleManager.getInstance(fragment.getActivity()).updateBleTokensAsync(
						fragment.deviceInfo.getUuid());
				DataManager.getInstance(fragment.getActivity()).scheduleUpdate();
				DataManager.getInstance(fragment.getActivity()).refreshLockers();
			} else {
				fragment.startActivity(new Intent(fragment.getActivity(), MainListActivity.class));
				fragment.getActivity().finish();
				fragment.getActivity().overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		} else {
			fragment.hideLoading();

			// Any other error code just closes the loading dialog with no message.
			if (errNo == 4007 || errNo == 4018) {
				Toast.makeText(fragment.getActivity(), "获取信息无效", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
