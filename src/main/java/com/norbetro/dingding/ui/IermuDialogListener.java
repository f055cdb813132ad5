/*
 * Dialog button handler for the old locker view that always dismisses the dialog. When built with
 * showIermu true, it also calls CommonUtils.openIermuApp and records a "camera"/"iermu_show" event
 * through StatService.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.util.CommonUtils;

class IermuDialogListener implements DialogInterface.OnClickListener {
	final LockerViewActivityOld activity;

	private final boolean showIermu;
	IermuDialogListener(LockerViewActivityOld activity, boolean showIermu) {
		this.activity = activity;
		this.showIermu = showIermu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With showIermu false the button only closes the dialog.
		if (this.showIermu) {
			CommonUtils.openIermuApp(activity.getApplicationContext());
			StatService.onEvent(activity.getApplicationContext(), "camera", "iermu_show");
		}
	}
}
