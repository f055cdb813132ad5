/*
 * Time change listener whose callback does nothing, discarding every hour and minute it receives.
 */
package com.norbetro.dingding.ui.lib;

class EmptyTimeChangeListener implements OnTimeChangedListener {
    @Override
    public void onTimeChanged(DingTimePicker view, int hourOfDay, int minute) {
    }
}
