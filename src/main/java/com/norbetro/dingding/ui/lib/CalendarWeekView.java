/*
 * Draws one week row of a CalendarView's scrolling list and maps taps in that row back to dates.
 * MonthAdapter calls bindWeek with the row position, the selected day of week or -1, and the
 * focused month. bindWeek fills the labels and in-month flags and finds the row's first date,
 * while onSizeChanged supplies the width that the highlight bounds depend on. onDraw then paints
 * the highlight, day numbers, top divider and selection bars, taking colors and sizes from the
 * owning picker. bindWeek uses the picker's shared tempDate as scratch, so every bind overwrites
 * it.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * Displays a selectable list of days with day numbers
 */
class CalendarWeekView extends View {
    /**
     * Selection and bounds
     */
    private final Rect highlightRect = new Rect();
    /**
     * Shared paint for the highlight fill, the week-number text and the divider line; each draw
     * step sets its color before use.
     */
    private final Paint fillPaint = new Paint();
    /**
     * Bold, centre-aligned paint for the day numbers, colored per day by whether the day falls in
     * the focused month.
     */
    private final Paint textPaint = new Paint();
    /**
     * Row width in pixels from onSizeChanged. It is zero until the first layout, so column math
     * before then yields zero.
     */
    private int width;
    /**
     * Row height from onMeasure: the list's inner height divided by the picker's shown week count.
     */
    private int height;
    /**
     * Day of week of the selected date, or -1 if the row has no selection
     */
    private int selectedDay = -1;
    /**
     * Month of the first drawn day, set by bindWeek.
     */
    private int rowMonth = -1;
    /**
     * List position this row was last bound to; drawTopDivider compares it with the first fully
     * visible position.
     */
    private int weekIndex = -1;
    /**
     * First calendar day
     */
    private Calendar weekStartDate;

    /**
     * Text rendering
     */
    private String[] dayLabels;
    /**
     * For each column, whether that day falls in the month passed to bindWeek; this picks the
     * focused or unfocused date color.
     */
    private boolean[] inMonthFlags;
    /**
     * Whether at least 1 day is in the current month
     */
    boolean hasDayInMonth;
    /**
     * True only when no day column of the row lies in the focused month.
     */
    boolean allOutsideMonth;
    /**
     * Number of columns: daysPerWeek, plus one for the week-number column when it is shown.
     */
    private int dayCount;
    /**
     * Whether a day is currently selected
     */
    boolean hasSelection = false;
    /**
     * Owning calendar, which supplies colors, sizes, first day of week, date bounds, the list and
     * the shared scratch tempDate.
     */
    final CalendarView picker;
    /**
     * Selected bounds
     */
    private int selectedLeft = -1;
    /**
     * Right pixel edge of the selected column, always one column width to the right of
     * selectedLeft.
     */
    private int selectedRight = -1;

    /**
     * The picker is stored before init, because init reads the date text size from it.
     */
    public CalendarWeekView(CalendarView picker, Context context) {
        super(context);
        this.picker = picker;
        init();
    }

    private void init() {
        fillPaint.setFakeBoldText(false);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(picker.dateTextSize);
    }

    /**
     * Draw the background highlight
     */
    private void drawHighlight(Canvas canvas) {
        // Fills the row with the selected-week color except the selected cell. It draws one
        // rectangle up to just before selectedLeft and one from just after selectedRight, both
        // starting below the separator line so the line stays visible.
        if (hasSelection) {
            fillPaint.setColor(picker.selectedWeekBackgroundColor);
            highlightRect.top = picker.weekSeparatorLineWidth;
            highlightRect.bottom = height;
            // In left-to-right layout the week-number column sits at the left, so the first
            // rectangle starts one column in. In right-to-left it sits at the right, so the second
            // rectangle stops one column short.
            final boolean isLayoutRtl = picker.isLayoutRtl();
            if (isLayoutRtl) {
                highlightRect.left = 0;
                highlightRect.right = selectedLeft - 2;
            } else {
                highlightRect.left = picker.showWeekNumber ? width / dayCount : 0;
                highlightRect.right = selectedLeft - 2;
            }
            canvas.drawRect(highlightRect, fillPaint);
            if (isLayoutRtl) {
                highlightRect.left = selectedRight + 3;
                highlightRect.right = picker.showWeekNumber ? width - width / dayCount : width;
            } else {
                highlightRect.left = selectedRight + 3;
                highlightRect.right = width;
            }
            canvas.drawRect(highlightRect, fillPaint);
        }
    }

    /**
     * Update the selection bounds
     */
    private void updateHighlightBounds() {
        if (hasSelection) {
            final boolean isLayoutRtl = picker.isLayoutRtl();
            // Column of the selected day counted from the first day of week, wrapped into 0..6.
            // For example, with Monday (2) first and Sunday (1) selected, 1 - 2 = -1 becomes 6.
            int index = selectedDay - picker.firstDayOfWeek;
            if (index < 0) {
                index += 7;
            }
            // The week-number column shifts day columns right only in left-to-right layout. In
            // right-to-left it is the last column, so the days keep their positions.
            if (picker.showWeekNumber && !isLayoutRtl) {
                ++index;
            }
            if (isLayoutRtl) {
                // Right-to-left mirrors the column: with 7 days, index 6 maps to column 0.
                selectedLeft = (picker.daysPerWeek - 1 - index) * width / dayCount;
            } else {
                selectedLeft = index * width / dayCount;
            }
            // Example: width 800 with week numbers (dayCount 8) and index 6 shifted to 7 gives
            // selectedLeft 700 and selectedRight 800.
            selectedRight = selectedLeft + width / dayCount;
        }
    }

    /**
     * Draw the day numbers
     */
    private void drawDayNumbers(Canvas canvas) {
        // The text baseline sits half the text size below the row's vertical centre and is then
        // raised by the separator width.
        int y = (int) ((height + fillPaint.getTextSize()) / 2.0f) - picker.weekSeparatorLineWidth;
        // Twice the column count, so (2i+1)*width/stride is the centre of column i. With width 800
        // and 8 columns, column 0 centres at 50 and column 1 at 150.
        final int stride = dayCount * 2;
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(picker.dateTextSize);
        int index = 0;
        final boolean isLayoutRtl = picker.isLayoutRtl();
        if (isLayoutRtl) {
            // Right-to-left draws the labels in reverse, so the row's first day lands in the
            // rightmost day column. When shown, the week-number label is skipped here and drawn
            // afterwards at the far right.
            for (int i = 0; i < (picker.showWeekNumber ? dayCount - 1 : dayCount); ++i) {
                textPaint.setColor(inMonthFlags[dayCount - 1 - i] ? picker.focusedMonthDateColor : picker.unfocusedMonthDateColor);
                final int x = (2 * i + 1) * width / stride;
                canvas.drawText(dayLabels[dayCount - 1 - i], x, y, textPaint);
            }
            if (picker.showWeekNumber) {
                fillPaint.setColor(picker.weekNumberColor);
                // Centre of the last column, half a column width in from the right edge.
                final int x = width - width / stride;
                canvas.drawText(dayLabels[0], x, y, fillPaint);
            }
        } else {
            if (picker.showWeekNumber) {
                fillPaint.setColor(picker.weekNumberColor);
                // Centre of column 0; index then starts the day loop at column 1.
                final int x = width / stride;
                canvas.drawText(dayLabels[0], x, y, fillPaint);
                ++index;
            }
            for (int i = index; i < dayCount; ++i) {
                textPaint.setColor(inMonthFlags[i] ? picker.focusedMonthDateColor : picker.unfocusedMonthDateColor);
                final int x = (2 * i + 1) * width / stride;
                canvas.drawText(dayLabels[i], x, y, textPaint);
            }
        }
    }

    /**
     * Draw the divider line for the week row
     */
    private void drawTopDivider(Canvas canvas) {
        // Finds the first fully visible row: if the top child is partly scrolled above the list,
        // the next position counts instead.
        int firstVisiblePosition = picker.listView.getFirstVisiblePosition();
        if (picker.listView.getChildAt(0).getTop() < 0) {
            firstVisiblePosition++;
        }
        // Every row except that first fully visible one gets a separator along its top edge,
        // spanning only the day columns.
        if (firstVisiblePosition != weekIndex) {
            fillPaint.setColor(picker.weekSeparatorLineColor);
            fillPaint.setStrokeWidth(picker.weekSeparatorLineWidth);
            final float startX;
            final float stopX;
            if (picker.isLayoutRtl()) {
                startX = 0;
                stopX = picker.showWeekNumber ? width - width / dayCount : width;
            } else {
                startX = picker.showWeekNumber ? width / dayCount : 0;
                stopX = width;
            }
            canvas.drawLine(startX, 0, stopX, 0, fillPaint);
        }
    }

    /**
     * Draw the range markers
     */
    private void drawRangeMarkers(Canvas canvas) {
        if (hasSelection) {
            // The single selected-date bar drawable is given new bounds and drawn twice. It is
            // centred first on the selected column's left edge and then on its right edge, each
            // time selectedDateVerticalBarWidth wide.
            picker.selectedDateVerticalBar.setBounds(selectedLeft - picker.selectedDateVerticalBarWidth / 2,
                    picker.weekSeparatorLineWidth, selectedLeft + picker.selectedDateVerticalBarWidth / 2,
                    height);
            picker.selectedDateVerticalBar.draw(canvas);
            picker.selectedDateVerticalBar.setBounds(selectedRight - picker.selectedDateVerticalBarWidth / 2,
                    picker.weekSeparatorLineWidth, selectedRight + picker.selectedDateVerticalBarWidth / 2,
                    height);
            picker.selectedDateVerticalBar.draw(canvas);
        }
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value, or -1 for no selection; month is the focused month used
     * for the in-month flags.
     */
    public void bindWeek(int rowIndex, int day, int month) {
        selectedDay = day;
        hasSelection = selectedDay != -1;
        dayCount = picker.showWeekNumber ? picker.daysPerWeek + 1 : picker.daysPerWeek;
        weekIndex = rowIndex;
        // The row's week is minDate plus rowIndex weeks, computed in the picker's shared tempDate.
        picker.tempDate.setTimeInMillis(picker.minDate.getTimeInMillis());
        picker.tempDate.add(Calendar.WEEK_OF_YEAR, weekIndex);
        picker.tempDate.setFirstDayOfWeek(picker.firstDayOfWeek);
        dayLabels = new String[dayCount];
        inMonthFlags = new boolean[dayCount];

        int firstIndex = 0;
        if (picker.showWeekNumber) {
            // Column 0 holds the week-of-year of that date, taken before aligning to the start of
            // the week.
            dayLabels[0] = String.format(Locale.getDefault(), "%d", picker.tempDate.get(Calendar.WEEK_OF_YEAR));
            firstIndex++;
        }

        // Align the day of week if needed
        int offset = picker.firstDayOfWeek - picker.tempDate.get(Calendar.DAY_OF_WEEK);
        // Moves to the row's first day of week. For example, with Monday (2) as first day and a
        // Thursday (5), offset -3 steps back three days.
        picker.tempDate.add(Calendar.DAY_OF_MONTH, offset);
        // A copy is kept because tempDate keeps moving; pickDateAt adds column offsets to this
        // copy.
        weekStartDate = (Calendar) picker.tempDate.clone();
        rowMonth = picker.tempDate.get(Calendar.MONTH);
        allOutsideMonth = true;
        for (int i = firstIndex; i < dayCount; ++i) {
            final boolean isInMonth = picker.tempDate.get(Calendar.MONTH) == month;
            inMonthFlags[i] = isInMonth;
            hasDayInMonth |= isInMonth;
            allOutsideMonth &= !isInMonth;
            // Days outside minDate..maxDate keep their column but get an empty label.
            if (picker.tempDate.before(picker.minDate) || picker.tempDate.after(picker.maxDate)) {
                dayLabels[i] = "";
            } else {
                dayLabels[i] = String.format(Locale.getDefault(), "%d", picker.tempDate.get(Calendar.DAY_OF_MONTH));
            }
            picker.tempDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        // After the loop tempDate is the day after the row. When that is the 1st, it steps back
        // one day so that endMonth is the month of the row's last day, not the next month.
        if (picker.tempDate.get(Calendar.DAY_OF_MONTH) == 1) {
            picker.tempDate.add(Calendar.DAY_OF_MONTH, -1);
        }
        endMonth = picker.tempDate.get(Calendar.MONTH);
        // Recomputed because the new binding may change the selected day.
        updateHighlightBounds();
    }

    /**
     * Picks the date for a given press
     */
    public boolean pickDateAt(float x, Calendar dest) {
        int left;
        int right;
        boolean hasPicked = false;
        final boolean isLayoutRtl = picker.isLayoutRtl();
        // The tappable span excludes the week-number column, which is on the right in
        // right-to-left layout and on the left otherwise.
        if (isLayoutRtl) {
            if (picker.showWeekNumber) {
                left = 0;
                right = width - width / dayCount;
            } else {
                left = 0;
                right = width;
            }
        } else {
            if (picker.showWeekNumber) {
                left = width / dayCount;
                right = width;
            } else {
                left = 0;
                right = width;
            }
        }
        // Taps in the week-number column or past the row clear dest and report no pick.
        if (x < left || x > right) {
            dest.clear();
        } else {
            // Scales x across the day span to a column. For example, width 800 with week numbers
            // gives a span of 100..800, and x 450 yields 350*7/700 = 3, so dest becomes
            // weekStartDate plus three days.
            int index = (int) ((x - left) * picker.daysPerWeek / (right - left));
            if (isLayoutRtl) {
                // Right-to-left counts columns from the right edge.
                index = picker.daysPerWeek - 1 - index;
            }
            dest.setTimeInMillis(weekStartDate.getTimeInMillis());
            dest.add(Calendar.DATE, index);
            hasPicked = true;
        }
        return hasPicked;
    }

    /**
     * The highlight is drawn first so the numbers, divider and bars paint over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawHighlight(canvas);
        drawDayNumbers(canvas);
        drawTopDivider(canvas);
        drawRangeMarkers(canvas);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Each row takes an equal share of the list's inner height so that shownWeekCount rows
        // fill it; 600 px over 6 weeks gives 100 px rows.
        height = (picker.listView.getHeight() - picker.listView.getPaddingTop() - picker.listView.getPaddingBottom())
                / picker.shownWeekCount;
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Column edges depend on the width, so the highlight bounds are recomputed on each resize.
        width = w;
        updateHighlightBounds();
    }

    /**
     * The month of the last day in the row.
     */
    private int endMonth = -1;
}
