/*
 * Handles any button index the same way, by dismissing the dialog; no state of the service or the
 * device changes on this click.
 */
package com.norbetro.dingding.service;

import android.content.DialogInterface;

/**
 * Negative or neutral dialog button that only closes the dialog.
 */
class AdminPwdDeleteFailOkListener implements DialogInterface.OnClickListener {
	final DeviceDataService service;
	
	AdminPwdDeleteFailOkListener(DeviceDataService deviceservice) {
		this.service = deviceservice;
	}

	@Override
	public void onClick (DialogInterface dialog,int which) {
		dialog.dismiss();
	}
}
