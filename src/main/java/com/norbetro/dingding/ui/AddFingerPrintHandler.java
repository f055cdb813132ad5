/*
 * Handler bound to the fingerprint-adding screen; it reacts to no message code, so every message
 * falls to the default branch and is ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

class AddFingerPrintHandler extends Handler {
	AddFingerPrintHandler(AddFingerPrintActivity addFingerPrintActivity) {
		activity = addFingerPrintActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		}
	}

	final AddFingerPrintActivity activity;

}
