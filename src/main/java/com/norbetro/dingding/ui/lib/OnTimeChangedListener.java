package com.norbetro.dingding.ui.lib;

/**
 * The callback used to inform that time has been chosen.
 */
public interface OnTimeChangedListener {
    /**
     * Receives the picker with its current hour and minute.
     */
    void onTimeChanged(DingTimePicker view, int hour, int minute);
}
