/*
 * Posted task that applies one fixed checked value to the switch once the slide animation reaches
 * an end.
 */
package com.norbetro.view;

class CheckedSetter implements Runnable {
    final UISwitchButton owner;
    private final boolean checked;

    CheckedSetter(UISwitchButton uiSwitchButton, boolean checked) {
        this.owner = uiSwitchButton;
        this.checked = checked;
    }

    @Override
    public void run() {
        owner.setChecked(checked);
    }
}
