/*
 * Toggles the time picker's AM/PM flag on every click of the attached view, taking focus first,
 * then refreshes the label and reports the time.
 */
package com.norbetro.dingding.ui.lib;

import android.view.View;

class AmPmClickListener implements View.OnClickListener {
    final DingTimePicker picker;

    AmPmClickListener(DingTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        picker.isPm = !picker.isPm;
        picker.updateAmPmLabel();
        picker.notifyTimeChanged();
    }
}
