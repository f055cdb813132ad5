/*
 * Day spinner listener for the history screen; it treats index 0 as the last day of the selected
 * month and counts down from there.
 */
package com.norbetro.dingding.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class LockPwdHistoryDaySelectedListener implements
		AdapterView.OnItemSelectedListener {

	final CopyOfLockPwdHistoryActivity activity;

	LockPwdHistoryDaySelectedListener(CopyOfLockPwdHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int index,
			long id) {
		// The day is the number of days in the month minus the index; for example, in a 31-day
		// month index 0 gives day 31 and index 30 gives day 1.
		activity.selectedDay = activity.getDaysInMonth(activity.selectedYear, activity.selectedMonth)
				- index;
		Log.d("LockPwdHistoryActivity", "onItemSelected index=" + index
				+ " date=" + activity.selectedDay);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
