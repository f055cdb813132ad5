package com.norbetro.dingding.ui;

import com.norbetro.dingding.ui.lib.NumberPicker;
import com.norbetro.dingding.ui.lib.OnValueChangeListener;

class MinuteChangeListener implements OnValueChangeListener {
	final DatePickerActivity activity;
	MinuteChangeListener(DatePickerActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			activity.stopHourPicker.setValue(newVal);
		}
	}
