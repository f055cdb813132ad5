/*
 * Turns the day spinner's selected position into selectedDay on the event history screen.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norbetro.logging.DebugLog;

class EventHistoryDateSpinnerListener implements AdapterView.OnItemSelectedListener {
    final EventHistoryActivity activity;

    EventHistoryDateSpinnerListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Days are listed newest first: if daysInMonth returns 31, position 0 gives day 31 and
        // position 30 gives day 1.
        this.activity.selectedDay = this.activity.daysInMonth(this.activity.selectedYear, this.activity.selectedMonth) - position;
        DebugLog.debug("EventHistoryActivity", "onItemSelected index=" + position + " date=" + this.activity.selectedDay);
    }

    /**
     * Keeps the previous selectedDay.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
