/*
 * Click handler that opens LockerViewActivityOld and finishes ChooseCenterActivity, so a back
 * press from the locker screen does not return to the chooser.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

class ChooseCenterLockerListener implements View.OnClickListener {

	final ChooseCenterActivity activity;
	
	ChooseCenterLockerListener(ChooseCenterActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, LockerViewActivityOld.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
