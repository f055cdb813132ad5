/*
 * Commits typed input, then toggles the time picker's AM/PM flag on every value change of the
 * attached spinner, whatever the values are, refreshes the label and reports the time.
 */
package com.norbetro.dingding.ui.lib;

class AmPmPickerListener implements NumberPickerListener {
    final DingTimePicker picker;

    AmPmPickerListener(DingTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChanged(NumberPicker spinner, int oldVal, int newVal) {
        picker.commitInput();
        spinner.requestFocus();
        picker.isPm = !picker.isPm;
        picker.updateAmPmLabel();
        picker.notifyTimeChanged();
    }
}
