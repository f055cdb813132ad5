/*
 * Main-thread handler that snaps a footer scroll view to one of two positions. Message 2 stores
 * where and when a touch began, message 1 compares the release against that start, and message 4
 * snaps without measuring. A snap up hides the delete hints and leaves edit mode; a snap down
 * enters edit mode. Both snaps clear the stored start.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.norbetro.dingding.R;

import java.util.Calendar;

/**
 * Snaps the footer scroll view from touch messages: 2 records the start, 1 decides on release, 4
 * forces a direction, 3 redraws.
 */
class DeviceViewFragmentScrollHandler extends Handler {
    /**
     * Together with downY and downTime, this holds the touch start set by message 2. A value of
     * zero means no start has been recorded.
     */
    private float currentY;
    private float downY;
    private long downTime;
    final DeviceViewFragment fragment;

    DeviceViewFragmentScrollHandler(DeviceViewFragment deviceViewFragment) {
        this.downY = 0.0f;
        this.currentY = 0.0f;
        this.downTime = 0;
        this.fragment = deviceViewFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            // Worked cases for the test below. A 40 px drag up over 200 ms gives -40 and -0.2,
            // which is above -0.5, so the view snaps up. The same drag in 50 ms gives -0.8 and
            // snaps down. A 40 px drag down in 50 ms gives 0.8 and snaps up, while in 200 ms it
            // gives 0.2 and snaps down. A drag of 60 px or more down always snaps up.
            float speed;
            this.currentY = ((MotionEvent) msg.obj).getY();
            // Signed vertical distance since the start, not a rate; positive means the finger
            // moved down.
            speed = this.currentY - this.downY;
            // Elapsed milliseconds since the start; if no start was recorded, downTime is 0 and
            // this is huge.
            float time = (float) (Calendar.getInstance().getTimeInMillis() - this.downTime);
            // Snap to the top on a long or fast enough swipe, otherwise to the bottom
            if (speed >= 60.0f || ((speed <= 0.0f && speed > -60.0f && speed / time > -0.5d) || (speed > 0.0f && speed / time > 0.5d))) {
                // 33 and 130 are View.FOCUS_UP and View.FOCUS_DOWN.
                this.fragment.scrollFooter.fullScroll(33);
                this.fragment.ivDeleteHint1.setVisibility(View.GONE);
                this.fragment.ivDeleteHint2.setVisibility(View.GONE);
                // Scrolling to the top leaves edit mode, so the delete hints are hidden and the
                // label reset.
                this.fragment.editMode = false;
                this.fragment.tvRemindEdit.setText(R.string.edit);
            }
            else {
                // This branch is reached by a fast short drag up, by a drag of 60 px or more up,
                // or by a slow short drag down. The delete hints are left as they are.
                this.fragment.scrollFooter.fullScroll(130);
                this.fragment.editMode = true;
            }
            // Reset so a release without a new start is measured from zero.
            this.downY = 0.0f;
            this.currentY = 0.0f;
            this.downTime = 0;
        }
        else if (msg.what == 4) {
            // Only the sign of arg1 counts; zero leaves the scroll and edit mode as they are.
            int direction = msg.arg1;
            if (direction > 0) {
                this.fragment.scrollFooter.fullScroll(33);
                this.fragment.ivDeleteHint1.setVisibility(View.GONE);
                this.fragment.ivDeleteHint2.setVisibility(View.GONE);
                this.fragment.editMode = false;
                this.fragment.tvRemindEdit.setText(R.string.edit);
            }
            else if (direction < 0) {
                this.fragment.scrollFooter.fullScroll(130);
                this.fragment.editMode = true;
            }
            // Unlike message 1, this branch does not clear downTime, so a later release without a
            // new start is still timed from the old start.
            this.downY = 0.0f;
            this.currentY = 0.0f;
        }
        else if (msg.what == 2) {
            // Records the start; message 1 later measures the release against these two values.
            this.downY = ((MotionEvent) msg.obj).getY();
            this.downTime = Calendar.getInstance().getTimeInMillis();
        }
        else if (msg.what == 3) {
            // Redraw request; the settings job sends it after a save so that the fragment UI
            // updates on this thread.
            this.fragment.refreshUi();
        }
    }
}
