/*
 * Click handler that closes ChooseCenterActivity through its finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ChooseCenterActionListener implements View.OnClickListener {

	final ChooseCenterActivity activity;
	
	ChooseCenterActionListener(ChooseCenterActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
	
}
