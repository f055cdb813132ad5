/*
 * Forwards touches to the fragment's handler as messages, with the MotionEvent attached. A release
 * sends code 1. A press sends code 2 once per gesture, tracked by the pressed flag.
 */
package com.norbetro.dingding.ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class DeviceViewFragmentTouchListener implements View.OnTouchListener {
    /**
     * True between a forwarded press and the next release, which stops each move event from
     * resending code 2.
     */
    private boolean pressed;
    final DeviceViewFragment fragment;

    DeviceViewFragmentTouchListener(DeviceViewFragment deviceViewFragment) {
        this.pressed = false;
        this.fragment = deviceViewFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Message message = new Message();
            message.what = 1;
            message.obj = motionEvent;
            this.fragment.handler.sendMessage(message);
            this.pressed = false;
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !this.pressed)) {
            Message message = new Message();
            message.what = 2;
            message.obj = motionEvent;
            this.fragment.handler.sendMessage(message);
            this.pressed = true;
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
