package com.norbetro.dingding.ui.lib;

/**
 * Interface definition for a callback to be invoked when the checked radio button changed in a
 * {@link NestRadioGroup}.
 */
public interface RadioCheckListener {

    /**
     * @param group the group in which the checked radio button has changed
     * @param checkedId the unique identifier of the newly checked radio button
     */
    void onCheckedChanged(NestRadioGroup group, int checkedId);
}
