/*
 * Month spinner listener where the index counts months back from the current one. It stores the
 * year and month, clamps selectedDay to that month's length, swaps in a new day adapter and
 * reselects the same day, using the reversed index that LockPwdHistoryDaySelectedListener reads.
 */
package com.norbetro.dingding.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.Date;

class LockPwdHistoryMonthSelectedListener implements
		AdapterView.OnItemSelectedListener {

	final CopyOfLockPwdHistoryActivity activity;

	LockPwdHistoryMonthSelectedListener(CopyOfLockPwdHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int index,
			long id) {
		Date now = new Date();
		// Date.getYear counts from 1900 and getMonth from 0, which gives the offsets.
		int year = now.getYear() + 1900;
		int month = now.getMonth() + 1 - index;
		// Going back past January wraps into the year before; for example, in February index 3
		// gives -1, which becomes month 11 of the previous year.
		if (month <= 0) {
			month += 12;
			year -= 1;
		}
		activity.selectedYear = year;
		activity.selectedMonth = month;
		int dateCnt = activity.getDaysInMonth(year, month);
		// Clamping keeps the day valid; for example, day 31 becomes 30 when a 30-day month is
		// picked.
		if (dateCnt < activity.selectedDay) {
			activity.selectedDay = dateCnt;
		}
		activity.dateAdapter = new ArrayAdapter(activity,
				android.R.layout.simple_spinner_item,
				activity.getDayOptions(year, month));
		Log.d("LockPwdHistoryActivity", "onItemSelected index=" + index
				+ " year=" + year + " month=" + month + " date="
				+ activity.selectedDay + " dateCnt=" + dateCnt);
		activity.dateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.dateSpinner.setAdapter(activity.dateAdapter);
		// The position is reversed like the day options; for example, in 30 days, day 30 is
		// position 0 and day 1 is position 29.
		int id2 = dateCnt - activity.selectedDay;
		activity.dateSpinner.setSelection(id2);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
