/*
 * OK button handler for the hint dialog shown by AddDeviceGuideHandler; it only dismisses the
 * dialog and never uses the handler.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class GuideHandlerOkListener implements
		DialogInterface.OnClickListener {

	GuideHandlerOkListener(AddDeviceGuideHandler addDeviceGuideHandler) {
		handler = addDeviceGuideHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final AddDeviceGuideHandler handler;

}
