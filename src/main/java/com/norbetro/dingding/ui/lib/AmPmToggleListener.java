/*
 * Commits typed input, then in 12-hour mode flips AM/PM whenever the attached spinner crosses
 * between 11 and 12 in either direction. For example, 11 to 12 turns AM into PM. It reports the
 * time after every change.
 */
package com.norbetro.dingding.ui.lib;

class AmPmToggleListener implements NumberPickerListener {
    final DingTimePicker picker;

    AmPmToggleListener(DingTimePicker picker) {
        this.picker = picker;
    }

    public void onValueChanged(NumberPicker spinner, int oldVal, int newVal) {
        picker.commitInput();
        if (!picker.is24Hour()) {
            if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                picker.isPm = ! picker.isPm;
                picker.updateAmPmLabel();
            }
        }
        picker.notifyTimeChanged();
    }
}
