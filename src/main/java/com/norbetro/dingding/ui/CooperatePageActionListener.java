package com.norbetro.dingding.ui;

import android.view.View;

/**
 * Click handler that closes CooperatePageActivity through its finishWithSlideOut.
 */
class CooperatePageActionListener implements View.OnClickListener {

	final CooperatePageActivity activity;
	CooperatePageActionListener(CooperatePageActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View view) {
		activity.finishWithSlideOut();
	}

}
