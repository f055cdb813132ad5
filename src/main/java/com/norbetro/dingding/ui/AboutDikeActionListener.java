/*
 * Click handler that closes its AboutDikeActivity through the activity's finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AboutDikeActionListener implements View.OnClickListener {

	final AboutDikeActivity activity;
	AboutDikeActionListener(AboutDikeActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishWithSlideOut();
	}
}
