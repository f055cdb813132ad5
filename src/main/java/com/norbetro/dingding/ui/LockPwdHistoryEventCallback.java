/*
 * Handles one page of password history records. On success it appends the page to
 * activity.records, keeps one marker record with event id 101 at the end and posts an update. On
 * every path it resets the requesting flag, and on the first response it posts what 10.
 */
package com.norbetro.dingding.ui;

import android.os.Message;
import android.util.Log;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.PwdHistoryRecord;
import com.norbetro.dingding.util.ResponseCallback;

import java.util.ArrayList;

class LockPwdHistoryEventCallback implements ResponseCallback {
	final CopyOfLockPwdHistoryActivity activity;
	private final int requestType;
	LockPwdHistoryEventCallback(CopyOfLockPwdHistoryActivity activity, int type) {
		this.activity = activity;
		this.requestType = type;
	}

	@Override
	public void onResult(int errNo, String errMsg, Object response) {
		ArrayList<PwdHistoryRecord> eventList = (ArrayList<PwdHistoryRecord>) response;
		if (errNo == 0) {
			if (eventList != null && eventList.size() > 0) {
				Log.d("LockPwdHistoryActivity", "eventList size = " + eventList.size());
				// A page of fewer than 20 records is taken as the end of history and sets fetching
				// to true; a page of 20 or more sets it to false.
				if (eventList.size() < 20) {
					activity.fetching = true;
					// get history over
				} else {
					activity.fetching = false;

				}

				// For a request of type 2, the old trailing marker is dropped before appending;
				// for example, [a, b, marker] plus page [c] becomes [a, b, c, marker].
				if ((requestType == 2) 
						&& activity.records.size() > 1) {
					Log.d("LockPwdHistoryActivity", activity.records.get(
							activity.records.size() - 1).toString());
					activity.records.remove(activity.records.size() - 1);
				}

				activity.records.addAll(eventList);

				PwdHistoryRecord tmp = new PwdHistoryRecord();
				tmp.setEventId(101);
				activity.records.add(tmp);

				activity.postUpdateMessage(requestType);

			} else {
				// An empty type 2 page still posts an update; an empty page of any other type
				// hides the loading and posts what 3 to show the empty view.
				if (requestType == 2) {
					// scroll update
					activity.fetching = true;
					activity.postUpdateMessage(2);
				} else {
					// init update
					activity.dismissLoading();
					Message msg = new Message();
					msg.what = 3;
					activity.messageHandler.sendMessage(msg);
				}
			}
		} else {
			// Codes 4007 and 4018 are passed to sendStatusCode before the failure message; here
			// the token is not cleared.
			if (errNo == 4007 || errNo == 4018) {
				activity.sendStatusCode(errNo);
			}
			if (requestType != 2) {
				activity.dismissLoading();
			}
			activity.showMessage(R.string.toast_history_update_fail);
		}
		
		// The flag is reset under requestLock after success and failure alike.
		synchronized (activity.requestLock) {
			activity.requesting = false;
		}

		if (!activity.initialized) {
			activity.initialized = true;
			activity.messageHandler.sendEmptyMessage(10);
		}
		
	}

}
