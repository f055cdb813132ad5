/*
 * Spinner listener that turns the chosen month position into a year and a month, then rebuilds the
 * day spinner for that month.
 */
package com.norbetro.dingding.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.Date;

class LockPwdMonthSelectedListener implements AdapterView.OnItemSelectedListener {

    final LockPwdHistoryActivity activity;

    LockPwdMonthSelectedListener(LockPwdHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        Date now = new Date();
        int currentYear = now.getYear() + 1900;
        // Positions count back from the current month: in March, position 0 gives 3, and position
        // 4 gives -1, which wraps to November of the previous year.
        int currentMonth = now.getMonth() + 1 - position;
        int year = currentYear;
        int month = currentMonth;
        if (month <= 0) {
            month += 12;
            year--;
        }
        activity.year = year;
        activity.month = month;
        int dateCnt = activity.getDaysInMonth(year, month);
        // Clamps the kept day into the new month, so day 31 becomes 30 when the selection moves to
        // April.
        if (dateCnt < activity.day) {
            activity.day = dateCnt;
        }
        activity.dateAdapter = new ArrayAdapter(activity,
                android.R.layout.simple_spinner_item,
                activity.getDayOptions(year, month));

        Log.d("LockPwdHistoryActivity", "onItemSelected index=" + position + " year=" + year
                + " month=" + month + " date=" + activity.day + " dateCnt=" + dateCnt);
        activity.dateAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.dateSpinner.setAdapter(activity.dateAdapter);
        // Days are listed newest first, so day 28 in a 30-day month sits at index 2.
        int dateIndex = dateCnt - activity.day;
        activity.dateSpinner.setSelection(dateIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
