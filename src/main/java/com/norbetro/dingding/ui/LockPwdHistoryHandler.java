/*
 * Handler for the history screen. What 1 inserts date headers and refreshes the list or shows the
 * empty view, what 3 shows the empty view, and what 10 hides loadProgressBar.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LockPwdHistoryHandler extends Handler {
	final CopyOfLockPwdHistoryActivity activity;
	LockPwdHistoryHandler(CopyOfLockPwdHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.insertDateHeaders();
			// a list holding only the end marker counts as empty
			if (activity.records != null && (activity.records.size() != 1 || activity.records
					.get(0).getEventId() != 101)) {
				activity.noHistoryView.setVisibility(View.GONE);

				if (msg.arg1 != 2) {
					activity.dismissLoading();
				}

			} else {
				// Clearing drops the lone marker, so the adapter shows no rows behind the empty
				// view.
				activity.records.clear();

				activity.noHistoryView.setVisibility(View.VISIBLE);
			}
			// The adapter is notified in both branches, after records have changed.
			activity.historyAdapter.notifyDataSetChanged();
			break;
		case 3:
			activity.noHistoryView.setVisibility(View.VISIBLE);
			break;
		case 10:
			activity.loadProgressBar.setVisibility(View.GONE);
			break;
		}
	}

}
