/*
 * Cancel-button handler for a DatePickerActivity dialog; it only dismisses the dialog and never
 * reads the stored activity.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class PickerCancelListener implements DialogInterface.OnClickListener {
	final DatePickerActivity activity;
	PickerCancelListener(DatePickerActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
