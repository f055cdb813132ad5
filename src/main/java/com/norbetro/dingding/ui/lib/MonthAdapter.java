/*
 * Supplies CalendarWeekView rows to the picker's list, one per week from minDate to maxDate, and
 * turns single taps on a row into a date selection. getView passes displayedMonth to every row,
 * but only the row at selectedOffset receives the selected day of week. A tap becomes a date
 * through the row's pickDateAt, which writes into the picker's shared tempDate. The date is then
 * checked against the bounds and applied through setDisplayDate and the picker's
 * setMonthDisplayed. The constructor calls computeBounds once to set the row count and the
 * selected position.
 */
package com.norbetro.dingding.ui.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;

/**
 * Renders a sequence of {@link com.norbetro.dingding.ui.lib.CalendarWeekView} rows
 */
class MonthAdapter extends BaseAdapter implements View.OnTouchListener {
    /**
     * The selected date
     */
    Calendar displayDate;
    /**
     * Owning calendar, which supplies the date bounds, first day of week, the list and the scratch
     * tempDate.
     */
    CalendarView picker;
    /**
     * onTouch feeds every event to this detector, and its result decides whether the event picks a
     * date.
     */
    private GestureDetector gestureDetector;
    /**
     * The focused month
     */
    private int displayedMonth;
    /**
     * Position of the selected date view
     */
    private int selectedOffset;
    /**
     * Number of week rows returned by getCount.
     */
    private int itemCount;

    MonthAdapter(CalendarView picker) {
        this.picker = picker;
        // The selection starts on the current date, and displayedMonth follows it.
        displayDate = Calendar.getInstance();
        displayedMonth = displayDate.get(Calendar.MONTH);
        // Only a completed single tap counts as a press on a day.
        gestureDetector = new GestureDetector(picker.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        computeBounds();
    }

    /**
     * Updates the item count and the selected view position
     */
    final void computeBounds() {
        // Final, so the constructor's call cannot reach an override. itemCount is the week count
        // returned for maxDate, plus one row when either bound is not on the first day of week, so
        // that the partial week also gets a row.
        selectedOffset = picker.getWeeksSinceMinDate(displayDate);
        itemCount = picker.getWeeksSinceMinDate(picker.maxDate);
        if (picker.minDate.get(Calendar.DAY_OF_WEEK) != picker.firstDayOfWeek
                || picker.maxDate.get(Calendar.DAY_OF_WEEK) != picker.firstDayOfWeek) {
            ++itemCount;
        }
    }

    /**
     * Selects the day and month
     */
    private void selectDate(Calendar calendar) {
        // Updates this adapter's selection, then asks the picker to show the chosen date's month.
        setDisplayDate(calendar);
        picker.setMonthDisplayed(calendar);
    }

    public void setMonth(int month) {
        // Rows are rebound only when the month actually changes.
        if (displayedMonth != month) {
            displayedMonth = month;
            notifyDataSetChanged();
        }
    }

    public void setDisplayDate(Calendar date) {
        // The same day and year means no change, so there is no copy and no rebind.
        if (date.get(Calendar.DAY_OF_YEAR) != displayDate.get(Calendar.DAY_OF_YEAR) ||
                date.get(Calendar.YEAR) != displayDate.get(Calendar.YEAR)) {
            // Copies the time instead of keeping the reference, because onTouch passes the
            // picker's reused tempDate.
            displayDate.setTimeInMillis(date.getTimeInMillis());
            // Moving the selection also refocuses the month that the rows color as in-month.
            selectedOffset = picker.getWeeksSinceMinDate(displayDate);
            displayedMonth = displayDate.get(Calendar.MONTH);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows need no item object, because getView binds each one from its position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarWeekView result;
        // Recycled rows already have this adapter as touch listener and only need rebinding.
        if (convertView != null) {
            result = (CalendarWeekView) convertView;
        } else {
            result = new CalendarWeekView(picker, picker.getContext());
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            result.setClickable(true);
            result.setOnTouchListener(this);
        }
        // -1 tells bindWeek the row has no selection.
        int dayOfWeek = -1;
        if (selectedOffset == position) {
            dayOfWeek = displayDate.get(Calendar.DAY_OF_WEEK);
        }
        result.bindWeek(position, dayOfWeek, displayedMonth);
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only when the list is enabled and the detector reports a completed tap; all other
        // events fall through.
        if (picker.listView.isEnabled() && gestureDetector.onTouchEvent(event)) {
            CalendarWeekView child = (CalendarWeekView) view;
            // A date outside minDate..maxDate is ignored, yet the tap is still consumed.
            if (child.pickDateAt(event.getX(), picker.tempDate) &&
                    !picker.tempDate.before(picker.minDate) && !picker.tempDate.after(picker.maxDate)) {
                selectDate(picker.tempDate);
            }
            // Swallow the event
            return true;
        }
        // All other events propagate
        return false;
    }
}
