/*
 * Keeps the selected date in baseCalendar and derives everything shown from it. updateSpinners
 * sets the three NumberPickers' ranges and values, and updateCalendarView moves the hidden
 * CalendarView. Spinner edits arrive through one DatePickerChangeListener shared by all three
 * pickers. setDate clamps any date to the min and max, and the listener given to init hears of
 * changes only through notifyDateChanged. init, setMinDate and state restore all keep the same
 * order: change baseCalendar first, then refresh the spinners and the calendar.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A widget for selecting a date: year, month and day spinners ({@link NumberPicker}), kept
 * within a min and a max date. A change made by the user is reported to the
 * {@link OnDateChangedListener} given to {@link #init(int, int, int, OnDateChangedListener)}.
 */
public class DatePicker extends FrameLayout {
    /**
     * Default year range; the min year can later move through setMinDate, while the max year
     * stays.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    final NumberPicker dayPicker;
    final NumberPicker monthPicker;
    final NumberPicker yearPicker;
    /**
     * Follows the spinners. Taps on it only move its own selection (MonthAdapter reports them to
     * nobody), so it stays hidden.
     */
    private final CalendarView calendarView;
    /**
     * Short month names for the default locale, indexed from 0 for January to match
     * Calendar.MONTH.
     */
    private final String[] shortMonths;
    private OnDateChangedListener onDateChangedListener;
    /**
     * Scratch calendar for the spinner arithmetic.
     */
    final Calendar workCalendar = Calendar.getInstance();
    /**
     * The selected date.
     */
    final Calendar baseCalendar = Calendar.getInstance();
    /**
     * minDate and maxDate hold midnight of their days once the constructor clears them.
     */
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        shortMonths = new DateFormatSymbols().getShortMonths();
        // One listener instance serves all three pickers.
        DatePickerChangeListener onChangeListener = new DatePickerChangeListener(this);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout spinners = new LinearLayout(context);
        spinners.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = new NumberPicker(context);
        yearPicker.setOnValueChangedListener(onChangeListener);
        monthPicker = new NumberPicker(context);
        monthPicker.setOnValueChangedListener(onChangeListener);
        dayPicker = new NumberPicker(context);
        dayPicker.setOnValueChangedListener(onChangeListener);
        // year, month, day from left to right
        spinners.addView(yearPicker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        spinners.addView(monthPicker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        spinners.addView(dayPicker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layout.addView(spinners, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView = new CalendarView(context);
        calendarView.setVisibility(GONE);
        layout.addView(calendarView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(layout);

        // clear() zeroes every field, so the bounds are exact midnights rather than carrying the
        // current time of day.
        minDate.clear();
        minDate.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1);
        maxDate.clear();
        maxDate.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31);
        // The calendar view gets the same minimum before init, so its own clamping matches when
        // init moves it to the date.
        calendarView.setMinDate(minDate.getTimeInMillis());

        // initialize to current date
        baseCalendar.setTimeInMillis(System.currentTimeMillis());
        // Passes a null listener; a caller attaches its own by calling init again.
        init(baseCalendar.get(Calendar.YEAR), baseCalendar.get(Calendar.MONTH),
                baseCalendar.get(Calendar.DAY_OF_MONTH), null);
    }

    /**
     * Sets the minimal date in milliseconds; a selected date before it moves to it.
     */
    public void setMinDate(long minDate) {
        // workCalendar is shared scratch, so nothing it holds carries over between calls.
        workCalendar.setTimeInMillis(minDate);
        // Compares year and day of year only, so a new value on the same day, at any time of day,
        // is ignored.
        if (isSameDay(workCalendar, this.minDate)) {
            return;
        }
        this.minDate.setTimeInMillis(minDate);
        calendarView.setMinDate(minDate);
        // The selection moves only if it now lies before the minimum, and the listener is not
        // told.
        if (baseCalendar.before(this.minDate)) {
            baseCalendar.setTimeInMillis(this.minDate.getTimeInMillis());
            updateCalendarView();
        }
        // The spinners are refreshed in either case, since the month and day ranges depend on
        // minDate.
        updateSpinners();
    }

    /**
     * Initializes the state.
     *
     * @param year The initial year.
     * @param monthOfYear The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth The initial day of the month.
     * @param onDateChangedListener How user is notified date is changed by user, can be null.
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        // The date is clamped first, then both views read it.
        setDate(year, monthOfYear, dayOfMonth);
        updateSpinners();
        updateCalendarView();
        this.onDateChangedListener = onDateChangedListener;
    }

    public int getYear() {
        return baseCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Zero-based, like Calendar.MONTH.
        return baseCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return baseCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sets the selected date, kept within the min and max dates.
     */
    void setDate(int year, int month, int dayOfMonth) {
        // Calendar is lenient by default, so an out-of-range day rolls over: day 31 of a 28-day
        // February becomes day 3 of March before clamping. The hour and minute are left unchanged.
        baseCalendar.set(year, month, dayOfMonth);
        if (baseCalendar.before(minDate)) {
            baseCalendar.setTimeInMillis(minDate.getTimeInMillis());
        } else if (baseCalendar.after(maxDate)) {
            baseCalendar.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Sets the spinner ranges and values from the selected date. In the month of the min (max)
     * date the days and months before (after) it are left out and the spinners do not wrap.
     */
    void updateSpinners() {
        // the month spinner shows names, which must be dropped before its range changes
        monthPicker.setDisplayedValues(null);
        // Example: with the min date on day 15 of month 2 (March) and that same year and month
        // selected, the days run from 15 to the month's last day and the months from 2 to 11, and
        // neither spinner wraps.
        boolean minYear = baseCalendar.get(Calendar.YEAR) == minDate.get(Calendar.YEAR);
        boolean maxYear = baseCalendar.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && baseCalendar.get(Calendar.MONTH) == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && baseCalendar.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH);
        dayPicker.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        dayPicker.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH)
                : baseCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(!minMonth && !maxMonth);
        monthPicker.setMinValue(minYear ? minDate.get(Calendar.MONTH) : 0);
        monthPicker.setMaxValue(maxYear ? maxDate.get(Calendar.MONTH) : 11);
        monthPicker.setWrapSelectorWheel(!minYear && !maxYear);
        // The names are the slice of shortMonths from the min to the max month, so with min month
        // 2 the first shown name is shortMonths[2]; the array length always equals max - min + 1.
        monthPicker.setDisplayedValues(Arrays.copyOfRange(shortMonths,
                monthPicker.getMinValue(), monthPicker.getMaxValue() + 1));

        // year spinner range does not change based on the current date
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        // set the spinner values
        yearPicker.setValue(baseCalendar.get(Calendar.YEAR));
        // Each value lies within the range just set, because baseCalendar is kept within the min
        // and max dates.
        monthPicker.setValue(baseCalendar.get(Calendar.MONTH));
        dayPicker.setValue(baseCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Updates the calendar view with the current date.
     */
    void updateCalendarView() {
        // CalendarView.setDate clamps again against its own min date and scrolls its list.
        calendarView.setDate(baseCalendar.getTimeInMillis());
    }

    /**
     * Notifies the listener, if such, for a change in the selected date.
     */
    void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    /**
     * Ends a pending input before the spinners change: hides the soft keyboard this picker may
     * have brought up.
     */
    void commitInput() {
        // Hides the keyboard only when the input method reports this view as active.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive(this)) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Saves the year, month and day only; the time of day is not kept.
        return new SavedState(superState, getYear(), getMonth(), getDayOfMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the one built in onSaveInstanceState; any other Parcelable type
        // fails this cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setDate, so a restored date is clamped again; the listener is not notified.
        setDate(ss.year, ss.month, ss.day);
        updateSpinners();
        updateCalendarView();
    }
}
