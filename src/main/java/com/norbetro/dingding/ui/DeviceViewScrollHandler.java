/*
 * Turns touch and scroll messages into snapping the footer ScrollView up or down, which toggles
 * the reminder edit mode. What 2 records the press position and time. A later what 1 carrying the
 * release event decides the snap and resets that state, so each gesture must begin with a what 2.
 * What 4 snaps by the sign of arg1 alone, and what 3 refreshes the UI.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;

import java.util.Calendar;

class DeviceViewScrollHandler extends Handler {
	final DeviceViewActivity activity;

	private float downY = 0;
	private float currentY = 0;
	private long downTime = 0;

	DeviceViewScrollHandler(DeviceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			currentY = ((MotionEvent) msg.obj).getY();
			float distanceY = currentY - downY;
			long timeSpen = Calendar.getInstance().getTimeInMillis() - downTime;
			float speed = distanceY / timeSpen;
			// The footer snaps up when the distance is 60 or more, when it lies in (-60, 0] with
			// speed above -0.5, or when it is positive with speed above 0.5 per ms. Otherwise it
			// snaps down. For example, 30 over 200 ms gives speed 0.15 and snaps down, while 30
			// over 50 ms gives 0.6 and snaps up.
			if ((distanceY >= 60) || (distanceY <= 0 && distanceY > -60 && speed > -0.5)
					|| (distanceY > 0 && speed > 0.5)) {
				activity.footerScroll.fullScroll(ScrollView.FOCUS_UP);
				activity.deleteHint1Image.setVisibility(View.GONE);
				activity.deleteHint2Image.setVisibility(View.GONE);
				activity.editMode = false;
				activity.editRemindText.setText(R.string.edit);
			} else {
				activity.footerScroll.fullScroll(ScrollView.FOCUS_DOWN);
				activity.editMode = true;
			}
			downY = 0;
			currentY = 0;
			downTime = 0;
		} else if (msg.what == 4) {
			int deltaY = msg.arg1;
			// An arg1 of zero leaves the footer alone but still clears the stored positions.
			if (deltaY > 0) {
				activity.footerScroll.fullScroll(ScrollView.FOCUS_UP);
				activity.deleteHint1Image.setVisibility(View.GONE);
				activity.deleteHint2Image.setVisibility(View.GONE);
				activity.editMode = false;
				activity.editRemindText.setText(R.string.edit);
			} else if (deltaY < 0) {
				activity.footerScroll.fullScroll(ScrollView.FOCUS_DOWN);
				activity.editMode = true;
			}
			downY = 0;
			currentY = 0;
		} else if (msg.what == 2) {
			MotionEvent event = (MotionEvent) msg.obj;
			if (event != null) {
				// A what 2 without an event keeps the old downY and only restarts the timer.
				downY = event.getY();
			}
			downTime = Calendar.getInstance().getTimeInMillis();
		} else if (msg.what == 3) {
			activity.updateUi();
		} else if (msg.what == 2) {
			DebugLog.debug("DeviceViewActivity", "msg.what:" + msg.what);
			activity.showNetworkHint();
		}
	}
}
