/*
 * Turns the spinner position into a year and a month counted back from now. It then rebuilds the
 * day spinner for that month, keeping the chosen day where that day exists.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norbetro.logging.DebugLog;

import java.util.Date;

class EventHistoryYearSpinnerListener implements AdapterView.OnItemSelectedListener {
    final EventHistoryActivity activity;

    EventHistoryYearSpinnerListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        int selectedYear;
        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and the +1.
        int year = date.getYear() + 1900;
        // Each entry goes one month further back from the current month
        int month = (date.getMonth() + 1) - position;
        // A month of 0 or less wraps into the previous year: with current month 3, position 5
        // gives -2, which becomes month 10 of last year. One wrap reaches back as far as the
        // previous January.
        if (month > 0) {
            selectedYear = year;
        } else {
            month += 12;
            selectedYear = year - 1;
        }
        this.activity.selectedYear = selectedYear;
        this.activity.selectedMonth = month;
        int dateCount = this.activity.daysInMonth(selectedYear, month);
        // Clamps a day past the new month's end; for example, day 31 becomes 30 when dateCount is
        // 30.
        if (dateCount < this.activity.selectedDay) {
            this.activity.selectedDay = dateCount;
        }
        this.activity.dateAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item,
                this.activity.daysArray(selectedYear, month));
        DebugLog.debug("EventHistoryActivity", "onItemSelected index=" + position + " year=" + selectedYear + " month=" + month + " date=" + this.activity.selectedDay + " dateCnt=" + dateCount);
        this.activity.dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.dateSpinner.setAdapter(this.activity.dateAdapter);
        // dateCount - selectedDay inverts the date listener's mapping, so day 30 of 30 becomes
        // position 0.
        this.activity.dateSpinner.setSelection(dateCount - this.activity.selectedDay);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
