/*
 * OK handler for the dialog built by LockBoundHintRunnable; it dismisses the dialog and never
 * reads its owner reference.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class LockBoundOkListener implements
		DialogInterface.OnClickListener {

	LockBoundOkListener(LockBoundHintRunnable lockBoundHintRunnable) {
		owner = lockBoundHintRunnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final LockBoundHintRunnable owner;
}
