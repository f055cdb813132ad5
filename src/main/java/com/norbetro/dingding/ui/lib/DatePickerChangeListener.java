/*
 * Turns a value change on a DatePicker's day, month or year spinner into a change of the whole
 * date. It copies baseCalendar into workCalendar and applies the step there, so that day and month
 * wraparounds carry into the larger fields. It then writes the result back through setDate and
 * refreshes the spinners and calendar view before notifying listeners.
 */
package com.norbetro.dingding.ui.lib;

import java.util.Calendar;

class DatePickerChangeListener implements NumberPickerListener {
    final DatePicker picker;

    DatePickerChangeListener(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChanged(NumberPicker spinner, int oldVal, int newVal) {
        // take care of wrapping of days and months to update greater fields
        picker.commitInput();
        // Each event applies one step to the currently committed date.
        picker.workCalendar.setTimeInMillis(picker.baseCalendar.getTimeInMillis());
        if (spinner == picker.dayPicker) {
            // Wraps are detected against the current month's length. In a 30-day month, 30 to 1
            // moves forward one day into the next month and 1 to 30 moves back into the previous
            // one; any other change adds the plain difference.
            final int maxValue = picker.workCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (oldVal == maxValue && newVal == 1) {
                picker.workCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (oldVal == 1 && newVal == maxValue) {
                picker.workCalendar.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                picker.workCalendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            }
        } else if (spinner == picker.monthPicker) {
            // Months are zero-based: 11 to 0 adds a month into the next year, and 0 to 11 goes
            // back into the previous year.
            if (oldVal == 11 && newVal == 0) {
                picker.workCalendar.add(Calendar.MONTH, 1);
            } else if (oldVal == 0 && newVal == 11) {
                picker.workCalendar.add(Calendar.MONTH, -1);
            } else {
                picker.workCalendar.add(Calendar.MONTH, newVal - oldVal);
            }
        } else if (spinner == picker.yearPicker) {
            // The year is set directly from the spinner value.
            picker.workCalendar.set(Calendar.YEAR, newVal);
        } else {
            // Any spinner other than this picker's three is rejected.
            throw new IllegalArgumentException();
        }

        // now set the date to the adjusted one
        picker.setDate(picker.workCalendar.get(Calendar.YEAR),
                picker.workCalendar.get(Calendar.MONTH), picker.workCalendar.get(Calendar.DAY_OF_MONTH));
        // The spinners are refreshed after setDate so they show the adjusted date, then the
        // calendar view is updated, and listeners are told last.
        picker.updateSpinners();
        picker.updateCalendarView();
        picker.notifyDateChanged();
    }
}
