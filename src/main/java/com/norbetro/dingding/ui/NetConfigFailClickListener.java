/*
 * Button handler for the network-setup failure dialog. It always dismisses the dialog. Only fail
 * code 2 then opens WaitPressLongActivity and finishes the setup screen; any other code leaves the
 * user on the setup screen.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 联网失败弹窗监听
 * 
 *
 */

class NetConfigFailClickListener implements android.content.DialogInterface.OnClickListener {

	final NetConfigFailDialogTask owner;
	private final int failCode;

	NetConfigFailClickListener(NetConfigFailDialogTask netConfigfailDialogTask, int fail) {
		owner = netConfigfailDialogTask;
		failCode = fail;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		if (failCode == 2) {
			Intent intent = new Intent(owner.activity, WaitPressLongActivity.class);
			owner.activity.startActivity(intent);
			owner.activity.finishWithSlideOut();
		}
	}
}
