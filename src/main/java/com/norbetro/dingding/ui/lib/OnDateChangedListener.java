package com.norbetro.dingding.ui.lib;

/**
 * The callback used to indicate the user changed the date.
 */
public interface OnDateChangedListener {

    /**
     * Called upon a date change.
     *
     * @param view The view associated with this listener.
     * @param year The year that was set.
     * @param month The month that was set (0-11).
     * @param dayOfMonth The day of the month that was set.
     */
    void onDateChanged(DatePicker view, int year, int month, int dayOfMonth);
}
