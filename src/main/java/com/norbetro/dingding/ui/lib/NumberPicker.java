/*
 * Holds an int value within minValue..maxValue and shows it in a TextView between two buttons.
 * Every path that changes the value ends in updateValueText, which shows either the matching
 * displayed string or the zero-padded number. Button clicks go through changeValueByOne, which
 * wraps or stops at the ends depending on wrapSelectorWheel, and only this path notifies the
 * listener; setValue, setMinValue and setMaxValue change the value silently.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A widget that enables the user to select a number from a predefined range: an increment button
 * above the current value and a decrement button below it. The values shown can be replaced by
 * {@link #setDisplayedValues(String[])}. Only steps made by the user through the buttons are
 * reported to the {@link NumberPickerListener}; {@link #setValue(int)} is silent.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {
    private final Button incrementButton;
    private final Button decrementButton;
    private final TextView valueText;
    private int minValue;
    private int maxValue;
    /**
     * Starts at 0 with a range of 0..0; setMinValue and setMaxValue pull it into each new range.
     */
    private int value;
    /**
     * Whether stepping past one end continues at the other end.
     */
    private boolean wrapSelectorWheel = true;
    private String[] displayedValues;
    private NumberPickerListener onValueChangedListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        incrementButton = new Button(context);
        incrementButton.setText("\u25b2");
        incrementButton.setOnClickListener(this);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        decrementButton = new Button(context);
        decrementButton.setText("\u25bc");
        decrementButton.setOnClickListener(this);
        addView(incrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(decrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateValueText();
    }

    @Override
    public void onClick(View v) {
        // This is the click listener of the two buttons only, so any view other than the increment
        // button steps down.
        changeValueByOne(v == incrementButton);
    }

    /**
     * Steps the value by one as the user asked, and notifies the listener when it changed.
     */
    private void changeValueByOne(boolean increment) {
        int oldValue = value;
        int newValue = increment ? value + 1 : value - 1;
        // With wrapping off, a step past either end is dropped; with it on, setValue brings the
        // value round to the other end.
        if (!wrapSelectorWheel && (newValue < minValue || newValue > maxValue)) {
            return;
        }
        setValue(newValue);
        // The value is compared after setValue, so a step that lands back on the same value, as in
        // a one-value range, sends nothing. Example: in range 0-3 with value 3, an increment wraps
        // to 0 and reports 3 to 0.
        if (value != oldValue && onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, oldValue, value);
        }
    }

    /**
     * Sets the value; with wrapping on, a value past one end continues from the other end,
     * otherwise it is clamped to the range.
     */
    public void setValue(int value) {
        // The range test keeps count positive; when max is below min the modulo cannot be used,
        // and the clamping branch runs instead.
        if (wrapSelectorWheel && maxValue >= minValue) {
            int count = maxValue - minValue + 1;
            // Java's % keeps the sign of the dividend, so adding count and taking % again maps
            // negatives into range. With min 0 and max 3, value -1 gives ((-1 % 4) + 4) % 4 = 3,
            // and value 5 gives 1.
            value = minValue + ((value - minValue) % count + count) % count;
        } else {
            value = Math.max(value, minValue);
            value = Math.min(value, maxValue);
        }
        this.value = value;
        updateValueText();
    }

    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        // Only the value is pulled up here; maxValue is left as it is. Setting 1 then 12 on a
        // fresh picker moves the value from 0 up to 1 and leaves it there, and no listener is
        // told.
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        this.minValue = minValue;
        if (this.minValue > value) {
            value = this.minValue;
        }
        updateValueText();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        this.maxValue = maxValue;
        // A lower max pulls the value down to it, again without notifying.
        if (this.maxValue < value) {
            value = this.maxValue;
        }
        updateValueText();
    }

    /**
     * Sets the texts shown instead of the numbers, one per value from the min value on; null
     * shows the numbers again.
     */
    public void setDisplayedValues(String[] displayedValues) {
        // The texts are indexed by value - minValue; a value with no entry in the array falls back
        // to showing its number.
        this.displayedValues = displayedValues;
        updateValueText();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setOnValueChangedListener(NumberPickerListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The buttons are the only input, so disabling them is what stops user changes.
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
    }

    private void updateValueText() {
        int index = value - minValue;
        // Example: with minValue 0, value 2 shows the third entry, and a value past the end of the
        // array shows its number.
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            valueText.setText(displayedValues[index]);
        } else {
            // %02d pads to two digits, so 5 shows as 05; the default locale chooses the digits.
            valueText.setText(String.format(Locale.getDefault(), "%02d", value));
        }
    }
}
