/*
 * Click handler that opens LockerDetailActivity for the activity's uuid with jump_from 1, then
 * overrides the transition so the new screen slides in from the right.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class OpenLockerDetailListener implements View.OnClickListener {
	final LockerViewActivity activity;

	OpenLockerDetailListener(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				LockerDetailActivity.class);
		intent.putExtra("uuid", activity.uuid);
		intent.putExtra("jump_from", 1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		
	}
}
