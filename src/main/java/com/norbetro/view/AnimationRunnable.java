/*
 * Runs one frame of the switch's slide animation, then hands itself to postFrame for the next
 * frame while the owner's animating flag stays set.
 */
package com.norbetro.view;

final class AnimationRunnable implements Runnable {
    final UISwitchButton owner;

    AnimationRunnable(UISwitchButton uiSwitchButton) {
        this.owner = uiSwitchButton;
    }

    @Override
    public void run() {
        if (owner.animating) {
            owner.stepAnimation();
            owner.postFrame(this);
        }
    }
}
