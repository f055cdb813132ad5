package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Starts the action by checking the number and querying the user.
 */
class ChooseAuthUserActionListener implements View.OnClickListener {

	final ChooseAuthUserActivity activity;
	
	ChooseAuthUserActionListener(ChooseAuthUserActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkAndQueryUser();
	}
	
}
