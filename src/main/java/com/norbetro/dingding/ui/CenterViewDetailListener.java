/*
 * On click, opens CenterDetailActivity for the owning activity's uuid, with jump_from set to 1,
 * and slides the new screen in from the right.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class CenterViewDetailListener implements View.OnClickListener {
	final CenterViewActivity activity;
	CenterViewDetailListener(CenterViewActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CenterDetailActivity.class);
		intent.putExtra("uuid", activity.uuid);
		intent.putExtra("jump_from", 1);
		activity.startActivity(intent);
		// The transition is set right after startActivity so that it applies to this launch.
		activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
	}
}
