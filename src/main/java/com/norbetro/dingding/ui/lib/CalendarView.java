/*
 * Builds its whole layout in code: a month title, a row of weekday labels and a ListView whose
 * rows MonthAdapter supplies, one per week. setDate clamps a date to the min and max dates, hands
 * it to the adapter, scrolls the list to that week's row and updates the title. Week rows are
 * addressed by their count of weeks since the min date's week. The drawing settings and the shared
 * tempDate are package fields that the rows and the adapter read.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A calendar widget: the month name, a header with the day names and a list of week rows
 * ({@link CalendarWeekView}, supplied by {@link MonthAdapter}) from the min date to the max date.
 */
public class CalendarView extends LinearLayout {
    /**
     * Fixed day length; getWeeksSinceMinDate adds each time zone's offset first, so its counts are
     * made in local time.
     */
    private static final long MILLIS_IN_DAY = 86400000L;
    private static final long MILLIS_IN_WEEK = 7 * MILLIS_IN_DAY;

    /**
     * Colours, sizes (in pixels) and the bar drawable read by the week rows when they draw.
     */
    int dateTextSize;
    int selectedWeekBackgroundColor = 0x330099FF;
    int focusedMonthDateColor = Color.BLACK;
    int unfocusedMonthDateColor = Color.GRAY;
    int weekSeparatorLineColor = 0x19000000;
    int weekNumberColor = Color.GRAY;
    Drawable selectedDateVerticalBar = new ColorDrawable(0xFF33B5E5);
    int selectedDateVerticalBarWidth;
    int weekSeparatorLineWidth = 1;
    boolean showWeekNumber = false;
    /**
     * Also sizes the list, at 40 dp of height per week.
     */
    int shownWeekCount = 6;
    int daysPerWeek = 7;
    /**
     * Taken from the default-locale calendar, so the header and the week counts start on that
     * locale's first weekday.
     */
    int firstDayOfWeek;

    final ListView listView;
    private final TextView monthName;
    private final MonthAdapter adapter;

    /**
     * Scratch calendar shared by the week rows and the adapter's touch handling.
     */
    final Calendar tempDate = Calendar.getInstance();
    final Calendar minDate = Calendar.getInstance();
    final Calendar maxDate = Calendar.getInstance();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        selectedDateVerticalBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        firstDayOfWeek = tempDate.getFirstDayOfWeek();
        // Default range; setMinDate can replace the lower end, while nothing here changes the
        // upper end.
        minDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        maxDate.set(2100, Calendar.DECEMBER, 31, 0, 0, 0);

        monthName = new TextView(context);
        monthName.setGravity(Gravity.CENTER);
        addView(monthName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The day names in the order of the week, starting from the first day of the week.
        LinearLayout dayNamesHeader = new LinearLayout(context);
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < daysPerWeek; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            // getShortWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7); with
            // firstDayOfWeek 2 (Monday), i = 6 gives (1 + 6) % 7 + 1 = 1, Sunday, so the labels
            // run Monday to Sunday.
            label.setText(dayNames[(firstDayOfWeek - 1 + i) % 7 + 1]);
            dayNamesHeader.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(dayNamesHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        // Height is 40 dp per shown week, 240 dp for six weeks.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40 * shownWeekCount,
                        getResources().getDisplayMetrics())));
        // The adapter must exist before setDate, which reads its displayDate and sets its date and
        // bounds.
        adapter = new MonthAdapter(this);
        listView.setAdapter(adapter);
        setDate(adapter.displayDate.getTimeInMillis());
    }

    /**
     * Whether the layout runs right to left; public because View has a hidden method of this name.
     */
    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sets the minimal date; a selected date before it moves to it.
     */
    public void setMinDate(long minDate) {
        this.minDate.setTimeInMillis(minDate);
        // Re-applies the current display date so that it is clamped to the new minimum.
        setDate(adapter.displayDate.getTimeInMillis());
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the date, kept within the min and max dates, and scrolls its week into view.
     */
    public void setDate(long date) {
        // Works on a fresh calendar, so clamping never touches minDate or maxDate themselves.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        if (calendar.before(minDate)) {
            calendar.setTimeInMillis(minDate.getTimeInMillis());
        } else if (calendar.after(maxDate)) {
            calendar.setTimeInMillis(maxDate.getTimeInMillis());
        }
        adapter.setDisplayDate(calendar);
        adapter.computeBounds();
        // The week count since the min date is used directly as the list position of that week's
        // row.
        listView.setSelection(getWeeksSinceMinDate(calendar));
        setMonthDisplayed(calendar);
    }

    /**
     * Focuses the month of the given date and shows its name.
     */
    void setMonthDisplayed(Calendar calendar) {
        adapter.setMonth(calendar.get(Calendar.MONTH));
        final long millis = calendar.getTimeInMillis();
        // The same start and end time with FORMAT_NO_MONTH_DAY yields the month and year only.
        monthName.setText(DateUtils.formatDateRange(getContext(), millis, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
    }

    /**
     * Returns the number of weeks between the week of the min date and the week of the date,
     * counted in local time. A date earlier on the same day as the min date counts as its week.
     */
    int getWeeksSinceMinDate(Calendar date) {
        TimeZone zone = date.getTimeZone();
        long endTimeMillis = date.getTimeInMillis() + zone.getOffset(date.getTimeInMillis());
        long startTimeMillis = minDate.getTimeInMillis() + minDate.getTimeZone().getOffset(minDate.getTimeInMillis());
        // Moves the count back to the start of the min date's week. With the min date on a Monday
        // (2) and weeks starting on Sunday (1), the offset is one day, so the following Sunday
        // gives 6 + 1 = 7 days, which is week 1. Integer division truncates, so a negative offset
        // still gives week 0 for the min date itself.
        long dayOffsetMillis = (minDate.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek) * MILLIS_IN_DAY;
        return (int) ((endTimeMillis - startTimeMillis + dayOffsetMillis) / MILLIS_IN_WEEK);
    }
}
