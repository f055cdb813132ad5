/*
 * Listens to a NumberPicker and writes each newly reported value into the activity's
 * startHourPicker, ignoring which picker changed and the old value.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.NumberPicker;
import com.norbetro.dingding.ui.lib.NumberPickerListener;

class StartHourChangeListener implements NumberPickerListener {
	final DatePickerActivity activity;
	StartHourChangeListener(DatePickerActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
			activity.startHourPicker.setValue(newVal);
		}
	}
