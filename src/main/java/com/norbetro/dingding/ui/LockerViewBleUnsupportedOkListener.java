/*
 * Click listener for a LockerViewActivity dialog. onClick works only with the DialogInterface it
 * is given.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog.
 */
class LockerViewBleUnsupportedOkListener implements DialogInterface.OnClickListener {

    final LockerViewActivity activity;
    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    }

    LockerViewBleUnsupportedOkListener(LockerViewActivity activity) {
        this.activity = activity;
    }
}
