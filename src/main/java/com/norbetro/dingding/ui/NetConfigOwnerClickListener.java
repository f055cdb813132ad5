/*
 * Confirm handler for the already-bound dialog. It dismisses the dialog, opens
 * WaitPressLongActivity and finishes the network setup activity with its slide-out. There is no
 * branch, so every press leaves the setup screen.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 联网已绑定弹窗监听
 * 
 *
 */
class NetConfigOwnerClickListener implements android.content.DialogInterface.OnClickListener {

	final NetConfigOwnerDialogTask owner;

	NetConfigOwnerClickListener(NetConfigOwnerDialogTask netConfigfailDialogTask) {
		owner = netConfigfailDialogTask;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		Intent intent = new Intent(owner.activity, WaitPressLongActivity.class);
		owner.activity.startActivity(intent);
		owner.activity.finishWithSlideOut();
	}
}
