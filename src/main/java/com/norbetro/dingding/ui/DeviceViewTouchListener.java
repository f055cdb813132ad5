/*
 * Reports touches on the device view to the activity's uiHandler. It sends code 1 for a release,
 * and code 2 for a press or for a move with no press recorded. Each message carries the
 * MotionEvent.
 */
package com.norbetro.dingding.ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class DeviceViewTouchListener implements View.OnTouchListener {
    /**
     * Set when code 2 is sent and cleared on release, so the moves within one gesture do not
     * repeat it.
     */
    private boolean pressed = false;
    final DeviceViewActivity activity;

    DeviceViewTouchListener(DeviceViewActivity deviceViewActivity) {
        this.activity = deviceViewActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Message message = new Message();
            message.what = 1;
            message.obj = motionEvent;
            this.activity.uiHandler.sendMessage(message);
            this.pressed = false;
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !pressed)) {
            Message message = new Message();
            message.what = 2;
            message.obj = motionEvent;
            this.activity.uiHandler.sendMessage(message);
            this.pressed = true;
        }
        // False means the event is not consumed.
        return false;
    }
}
