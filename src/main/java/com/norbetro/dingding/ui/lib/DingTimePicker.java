/*
 * Builds a time-of-day picker out of three NumberPicker spinners laid side by side in equal
 * widths: hour, quarter-hour minute index and AM/PM. In AM/PM mode the 0-23 hour is split between
 * the hour spinner's 1-12 value and the isPm flag, and getCurrentHour joins them back, so
 * setCurrentHour and updateAmPmLabel must keep both in step. The setters report each change
 * through notifyTimeChanged. The listener objects attached to the spinners are given this picker,
 * and the package-visible fields and methods (hourPicker, minutePicker, isPm, updateAmPmLabel,
 * notifyTimeChanged, commitInput) are open to them.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A view for selecting the time of day, in either 24 hour or AM/PM mode (as the system is set):
 * an hour spinner, a minute spinner whose values are quarter-hour steps (index 0-3 for 00, 15, 30
 * and 45) and, in AM/PM mode, an AM/PM spinner. Every change is reported to the
 * {@link OnTimeChangedListener} with the hour (0-23) and the minute index.
 */
public class DingTimePicker extends FrameLayout {
    /**
     * Length of each AM/PM half, used both to split a 0-23 hour for display and to join it back in
     * getCurrentHour.
     */
    private static final int HOURS_IN_HALF_DAY = 12;
    private static final String[] MINUTE_VALUES = {"00", "15", "30", "45"};
    /**
     * Values of the AM/PM spinner; they index the two strings from
     * DateFormatSymbols.getAmPmStrings, which come in AM, PM order.
     */
    private static final int AM = 0;
    private static final int PM = 1;

    final NumberPicker hourPicker;
    final NumberPicker minutePicker;
    private final NumberPicker amPmPicker;
    /**
     * Read once from the system setting at construction; the picker does not follow a later change
     * of that setting.
     */
    private final boolean is24HourView;
    /**
     * Whether the hour spinner (1-12 in AM/PM mode) stands for an afternoon hour.
     */
    boolean isPm;
    private OnTimeChangedListener onTimeChangedListener;

    public DingTimePicker(Context context) {
        this(context, null);
    }

    public DingTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        is24HourView = DateFormat.is24HourFormat(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // hour
        hourPicker = new NumberPicker(context);
        // In AM/PM mode the spinner holds wall-clock hours 1-12, where 12 stands for midnight or
        // noon depending on isPm. Setting the min to 1 first also moves the fresh spinner's value
        // from 0 up to 1.
        if (is24HourView) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
        }
        hourPicker.setOnValueChangedListener(new AmPmToggleListener(this));
        // Width 0 with weight 1 gives each visible spinner an equal share of the row; when the
        // AM/PM spinner is GONE the other two split it.
        layout.addView(hourPicker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // minute
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(MINUTE_VALUES.length - 1);
        // Spinner values 0-3 are indices into MINUTE_VALUES, so value 2 shows 30 while
        // getCurrentMinute returns 2, not 30.
        minutePicker.setDisplayedValues(MINUTE_VALUES);
        minutePicker.setOnValueChangedListener(new HourPickerListener(this));
        layout.addView(minutePicker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // am/pm
        amPmPicker = new NumberPicker(context);
        amPmPicker.setMinValue(AM);
        amPmPicker.setMaxValue(PM);
        // Created in both modes; updateAmPmLabel hides it again in 24 hour mode.
        amPmPicker.setDisplayedValues(new DateFormatSymbols().getAmPmStrings());
        amPmPicker.setOnValueChangedListener(new AmPmPickerListener(this));
        layout.addView(amPmPicker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(layout);

        // Installed before setCurrentHour below, which already sends a notification through
        // notifyTimeChanged.
        onTimeChangedListener = new EmptyTimeChangeListener();
        // initialize to current hour
        setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        updateAmPmLabel();
    }

    /**
     * Sets the hour, 0-23.
     */
    public void setCurrentHour(int currentHour) {
        // Comparing in 0-23 form makes a repeated call a no-op that also sends no notification.
        if (currentHour == getCurrentHour()) {
            return;
        }
        if (!is24Hour()) {
            // convert [0,23] ordinal to wall clock display
            if (currentHour >= HOURS_IN_HALF_DAY) {
                isPm = true;
                if (currentHour > HOURS_IN_HALF_DAY) {
                    currentHour = currentHour - HOURS_IN_HALF_DAY;
                }
            } else {
                isPm = false;
                if (currentHour == 0) {
                    currentHour = HOURS_IN_HALF_DAY;
                }
            }
            updateAmPmLabel();
        }
        // The spinner's setValue is silent, so the change is reported here once, after both the
        // hour and the AM/PM half are updated.
        hourPicker.setValue(currentHour);
        notifyTimeChanged();
    }

    /**
     * @return The current hour in the range (0-23).
     */
    public int getCurrentHour() {
        int currentHour = hourPicker.getValue();
        if (is24Hour()) {
            return currentHour;
        } else if (isPm) {
            // The modulo turns a displayed 12 into 0 before the half is added: 12 PM gives 12, 12
            // AM gives 0, and 5 PM gives 17.
            return (currentHour % HOURS_IN_HALF_DAY) + HOURS_IN_HALF_DAY;
        } else {
            return currentHour % HOURS_IN_HALF_DAY;
        }
    }

    /**
     * Sets the minute index (0-3, quarter hours).
     */
    public void setCurrentMinute(int currentMinute) {
        if (currentMinute == getCurrentMinute()) {
            return;
        }
        // The spinner wraps by default, so an index outside 0-3 comes round into range: 4 becomes
        // 0.
        minutePicker.setValue(currentMinute);
        notifyTimeChanged();
    }

    /**
     * @return The current minute index (0-3, quarter hours).
     */
    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        // Replaces the listener installed by the constructor; a null here is tolerated, because
        // notifyTimeChanged checks for it.
        this.onTimeChangedListener = onTimeChangedListener;
    }

    boolean is24Hour() {
        return is24HourView;
    }

    /**
     * Shows the AM/PM spinner in AM/PM mode only, set to the current half of the day.
     */
    void updateAmPmLabel() {
        if (is24Hour()) {
            amPmPicker.setVisibility(GONE);
        } else {
            // Keeps the AM/PM spinner in step with isPm, which setCurrentHour may have just
            // changed.
            amPmPicker.setValue(isPm ? PM : AM);
            amPmPicker.setVisibility(VISIBLE);
        }
    }

    void notifyTimeChanged() {
        // Null only if a caller passed null to setOnTimeChangedListener, since the constructor
        // always installs a listener.
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Ends a pending input before the spinners change: hides the soft keyboard this picker may
     * have brought up.
     */
    void commitInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active for this view, using this
        // view's window token.
        if (inputMethodManager != null && inputMethodManager.isActive(this)) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
