/*
 * Dialog holding two platform date pickers that reports a chosen range to an InputWatcher. A click
 * on the btn_right view builds yyyyMMddHHmmss strings for the start picker's date at 000000 and
 * the end picker's date at 235959. It parses both with CommonUtils.parseDateToSeconds and passes
 * them along with true. Any other click passes false with zeros, and every click dismisses the
 * dialog. Only the start picker's year, month and day are kept in saved instance state.
 */
package com.norbetro.dingding.ui.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.CommonUtils;

/**
 * A simple dialog containing two {@link android.widget.DatePicker}s.
 */
public class DatePickerRangeDialog extends Dialog implements View.OnClickListener,
		android.widget.DatePicker.OnDateChangedListener {

	private android.widget.DatePicker startPicker, endPicker;
	private InputWatcher callback;

	/**
	 * isRight selects confirm or cancel; with no callback set, nothing is reported.
	 */
	private void dispatchResult(boolean isRight) {
		if (callback != null) {
			if (isRight) {
				startPicker.clearFocus();
				endPicker.clearFocus();
				// The platform picker's month is zero-based, hence the +1, and the pattern expects
				// two-digit month and day fields.
				long start = CommonUtils.parseDateToSeconds(startPicker
						.getYear() + CommonUtils.padTwoDigits(startPicker.getMonth() + 1)
						+ CommonUtils.padTwoDigits(startPicker.getDayOfMonth()) + "000000",
						"yyyyMMddHHmmss");
				long end = CommonUtils.parseDateToSeconds(endPicker
						.getYear() + CommonUtils.padTwoDigits(endPicker.getMonth() + 1)
						+ CommonUtils.padTwoDigits(endPicker.getDayOfMonth()) + "235959",
						"yyyyMMddHHmmss");
				callback.onRangeSelected(isRight, start, end);
			} else {
				callback.onRangeSelected(isRight, 0L, 0L);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			dispatchResult(true);
		} else {
			dispatchResult(false);
		}
		// The dialog is dismissed after the callback for both outcomes.
		dismiss();
	}

	@Override
	public void onDateChanged(android.widget.DatePicker view, int year, int month,
			int dayOfMonth) {
		// Date changes are only logged; the range is read from the pickers at confirmation.
		Log.d("DatePickerDialog", "year=" + year + " month=" + month
				+ " date=" + dayOfMonth);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the start picker from the keys written by onSaveInstanceState and re-attaches
		// this dialog as its change listener.
		int year = savedInstanceState.getInt("year");
		int month = savedInstanceState.getInt("month");
		int day = savedInstanceState.getInt("day");
		startPicker.init(year, month, day, this);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("year", startPicker.getYear());
		state.putInt("month", startPicker.getMonth());
		state.putInt("day", startPicker.getDayOfMonth());
		return state;
	}

	protected DatePickerRangeDialog(Context context) {
		super(context);
	}
}
