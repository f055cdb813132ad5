/*
 * Click handler that forwards any tap on its view to DeviceDetailActivity.showRenameDialog,
 * passing nothing from the clicked view.
 */
package com.norbetro.dingding.ui;

import android.view.View;

/**
 * A tap on the title of the sensor detail page opens the rename dialog.
 */
class TitleClickListener implements View.OnClickListener {
	final DeviceDetailActivity activity;

	TitleClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showRenameDialog();
	}
}
