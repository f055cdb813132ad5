/*
 * Back control on the locker detail screen; clicking it hands over to the activity's exitPage.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class LockerDetailClickListener implements View.OnClickListener {

    final LockerDetailActivity activity;
    @Override
	public void onClick(View v) {
		activity.exitPage();

    }

    LockerDetailClickListener(LockerDetailActivity activity) {
        this.activity = activity;
    }
}
