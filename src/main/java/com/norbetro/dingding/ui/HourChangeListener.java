package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.NumberPicker;
import com.norbetro.dingding.ui.lib.NumberPickerListener;

class HourChangeListener implements NumberPickerListener {
	final DatePickerActivity activity;
	HourChangeListener(DatePickerActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
			activity.startHourPicker.setValue(newVal);
		}
	}
