/*
 * Cancel handler for the NoCenterHintRunnable dialog; it only dismisses the dialog, so
 * registration is not retried.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class NoCenterCancelListener implements
		DialogInterface.OnClickListener {

	NoCenterCancelListener(NoCenterHintRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final NoCenterHintRunnable owner;
}
