/*
 * Spinner listener that sets the activity's filter day from the chosen item.
 */
package com.norbetro.dingding.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class LockPwdDaySelectedListener implements AdapterView.OnItemSelectedListener {

    final LockPwdHistoryActivity activity;

    LockPwdDaySelectedListener(LockPwdHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        // Days are listed newest first, so in a 30-day month position 0 gives day 30 and position
        // 29 gives day 1.
        activity.day = (activity.getDaysInMonth(activity.year, activity.month) - position);
        Log.d("LockPwdHistoryActivity", "onItemSelected index=" + position + " date=" + activity.day);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
