/*
 * Finish handler of the gesture-password screen. It turns off the user's gesture_confirm flag,
 * opens the main list unless the screen was reached from GestureActivity, then closes with a
 * left-to-right slide.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

class GestureConfirmClickListener implements View.OnClickListener{
	final CreateGesturePasswordActivity activity;
	GestureConfirmClickListener(CreateGesturePasswordActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(View arg0) {
			// The key is the account name plus a suffix, so each user on the device keeps a
			// separate flag.
			CommonUtils.saveBooleanConfig(activity.getApplicationContext(), AccountUtils.getUserName(activity.getApplicationContext())+"gesture_confirm", false);
			// A null jumpFrom also skips opening the main list; the match is case-insensitive.
			if (activity.jumpFrom != null && !activity.jumpFrom.equalsIgnoreCase("GestureActivity")) {
				Intent intent = new Intent(activity, MainListActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
