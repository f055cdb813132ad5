/*
 * Click handler that closes ChooseAuthUserActivity through its finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class ChooseAuthUserOnClickListener implements View.OnClickListener {
	final ChooseAuthUserActivity activity; 
	ChooseAuthUserOnClickListener(ChooseAuthUserActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.finishWithSlideOut();
	}

}
