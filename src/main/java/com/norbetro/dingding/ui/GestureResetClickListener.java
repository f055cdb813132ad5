/*
 * Reset handler of the gesture-password screen: it turns off the user's is_first_set and
 * gesture-open flags, then leaves with a right-to-left slide.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

class GestureResetClickListener implements View.OnClickListener{
	final CreateGesturePasswordActivity activity;
	GestureResetClickListener(CreateGesturePasswordActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(View v) {
			CommonUtils.saveBooleanConfig(activity.getApplicationContext(), AccountUtils.getUserName(activity.getApplicationContext())+"is_first_set", false);
			// Keys are the account name plus a suffix and must match, character for character, the
			// strings used wherever these flags are read.
			CommonUtils.saveBooleanConfig(activity.getApplicationContext(), AccountUtils.getUserName(activity.getApplicationContext())+"getsture_pwd_is_open", false);
			activity.finish();
			// Called after finish so this animation replaces the default exit transition.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
