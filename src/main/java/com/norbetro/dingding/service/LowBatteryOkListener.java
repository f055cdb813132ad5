/*
 * Closes the dialog whose button was pressed, whatever the which index, and triggers nothing
 * further in the service or elsewhere.
 */
package com.norbetro.dingding.service;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog; the service field is kept but unused.
 */
class LowBatteryOkListener implements DialogInterface.OnClickListener {
	final DeviceDataService service;
	
	LowBatteryOkListener(DeviceDataService deviceservice) {
		this.service = deviceservice;
	}

	@Override
	public void onClick (DialogInterface dialog,int which) {
		dialog.dismiss();
	}
}
