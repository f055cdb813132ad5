/*
 * Click handler that closes ChooseModelActivity through its finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ChooseModelActionListener implements View.OnClickListener {
	final ChooseModelActivity activity;
	
	ChooseModelActionListener(ChooseModelActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
	
}
