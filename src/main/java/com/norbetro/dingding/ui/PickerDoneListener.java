/*
 * Done-button handler for a DatePickerActivity dialog; its only action is dismissing the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class PickerDoneListener implements DialogInterface.OnClickListener {
	final DatePickerActivity activity;
	PickerDoneListener(DatePickerActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
