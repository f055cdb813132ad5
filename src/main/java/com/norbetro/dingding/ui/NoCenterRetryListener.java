/*
 * Retry handler for the NoCenterHintRunnable dialog: it dismisses the dialog, then calls
 * registerSubdevice with the same device id through the owner's activity.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class NoCenterRetryListener implements
		DialogInterface.OnClickListener {
	NoCenterRetryListener(NoCenterHintRunnable owner, String deviceId) {
		this.owner = owner;
		this.deviceId = deviceId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.registerSubdevice(deviceId);
	}

	final NoCenterHintRunnable owner;
	private final String deviceId;

}
