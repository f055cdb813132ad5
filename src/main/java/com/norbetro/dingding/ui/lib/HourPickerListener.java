/*
 * Moves the hour by one when a spinner wraps across the minute picker's range, after committing
 * typed input. A change from maximum to minimum, or from 4 to 3, advances the hour; a change from
 * minimum to maximum, or from 3 to 4, moves it back. Listeners are notified after every change.
 */
package com.norbetro.dingding.ui.lib;

class HourPickerListener implements NumberPickerListener {
    final DingTimePicker picker;

    HourPickerListener(DingTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChanged(NumberPicker spinner, int oldVal, int newVal) {
        picker.commitInput();
        int minValue = picker.minutePicker.getMinValue();
        int maxValue = picker.minutePicker.getMaxValue();
        if ((oldVal == maxValue && newVal == minValue)
                || (oldVal == 4 && newVal == 3)) {
            int newHour = picker.hourPicker.getValue() + 1;
            // In 12-hour mode, reaching 12 going forward flips AM/PM; for example hour 11 becomes
            // 12 and AM turns to PM.
            if (!picker.is24Hour()
                    && newHour == 12) {
                picker.isPm = !picker.isPm;
                picker.updateAmPmLabel();
            }
            picker.hourPicker.setValue(newHour);
        } else if ((oldVal == minValue && newVal == maxValue)
                || (oldVal == 3 && newVal == 4)) {
            int newHour = picker.hourPicker.getValue() - 1;
            // Going back, reaching 11 flips AM/PM the same way.
            if (!picker.is24Hour() && newHour == 11) {
                picker.isPm = !picker.isPm;
                picker.updateAmPmLabel();
            }
            picker.hourPicker.setValue(newHour);
        }
        picker.notifyTimeChanged();
    }
}
