/*
 * Posted task that runs the switch's click handling after the current touch event returns.
 */
package com.norbetro.view;

class ClickRunnable implements Runnable {
    final UISwitchButton owner;

    ClickRunnable(UISwitchButton uiSwitchButton) {
        this.owner = uiSwitchButton;
    }

    @Override
    public void run() {
        owner.performClick();
    }
}
