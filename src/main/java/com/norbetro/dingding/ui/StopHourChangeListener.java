/*
 * Listens to a NumberPicker and writes each newly reported value into the activity's
 * stopHourPicker, ignoring which picker changed and the old value.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.NumberPicker;
import com.norbetro.dingding.ui.lib.NumberPickerListener;

class StopHourChangeListener implements NumberPickerListener {
	final DatePickerActivity activity;
	StopHourChangeListener(DatePickerActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
			activity.stopHourPicker.setValue(newVal);
		}
	}
