package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class AddDeviceBackClickListener implements View.OnClickListener {
	AddDeviceBackClickListener(AddDeviceEntryActivity addDeviceListActivity) {
		activity = addDeviceListActivity;
	}

	@Override
	public void onClick(View v) {
		// Back goes to the main list by starting it, with a left-to-right slide. This screen is
		// finished here.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity.getApplicationContext(),
				MainListActivity.class);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	final AddDeviceEntryActivity activity;
}
