/*
 * Flips the fragment's touch mode for every MotionEvent it receives, not only presses: it calls
 * closeTouchMode when touchEnabled is set and openTouchMode otherwise.
 */
package com.norbetro.dingding.ui;

import android.view.MotionEvent;
import android.view.View;

class LockerTouchListener implements View.OnTouchListener {
    final LockerViewFragment fragment;

    LockerTouchListener(LockerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.touchEnabled) {
            fragment.closeTouchMode();
        } else {
            fragment.openTouchMode();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
