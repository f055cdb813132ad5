package com.norbetro.dingding.ui.lib;

/**
 * Interface to listen for changes of the current value of a {@link NumberPicker}.
 */
public interface NumberPickerListener {

    /**
     * Called upon a change of the current value by the user.
     *
     * @param picker The NumberPicker associated with this listener.
     * @param oldVal The previous value.
     * @param newVal The new value.
     */
    void onValueChanged(NumberPicker picker, int oldVal, int newVal);
}
