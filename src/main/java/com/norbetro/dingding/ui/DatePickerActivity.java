/*
 * Lets the user pick a start and stop date and hour, then writes the chosen window as epoch
 * seconds into the shared static fields TimeWindow.startTime and TimeWindow.endTime. onCreate
 * reads any earlier window from the intent extras. initPickers then seeds two date pickers and two
 * hour pickers from that window, or from the current time. onClick either clears the window, or
 * saves and checks it, keeping the screen open with an alert when a check fails.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.TimeWindow;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.DatePicker;
import com.norbetro.dingding.ui.lib.InputWatcher;
import com.norbetro.dingding.ui.lib.NumberPicker;
import com.norbetro.dingding.ui.lib.OnDateChangedListener;
import com.norbetro.dingding.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerActivity extends BaseActivity implements
		View.OnClickListener, OnDateChangedListener {
	private Button leftButton;
	private Button rightButton;
	private DatePicker startDatePicker;
	private DatePicker stopDatePicker;
	NumberPicker startHourPicker;
	NumberPicker stopHourPicker;
	/**
	 * Seconds since the epoch, taken from the start_time and stop_time extras; 0 means no earlier
	 * value and makes initPickers fall back to the current date and hour.
	 */
	private long startTime, stopTime;
	private int currentHour;

	private void initPickers() {
		// One snapshot of now serves as the minimum date for both date pickers and as the default
		// date and hour, so both pickers agree on what today is.
		Calendar mCalendar = Calendar.getInstance(Locale.getDefault());

		startDatePicker = (DatePicker) findViewById(R.id.datePicker1);
		currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// Days before today cannot be chosen on either date picker.
		startDatePicker.setMinDate(mCalendar.getTimeInMillis());
		if (startTime != 0) {
			// Stored values are seconds, so they are scaled to milliseconds; java.util.Date counts
			// years from 1900 and months from 0, and the zero-based month is passed to the picker
			// as it is.
			Date date = new Date(startTime * 1000);
			startDatePicker.init(date.getYear() + 1900, date.getMonth(), date.getDate(),
					DatePickerActivity.this);
		} else {
			startDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH), DatePickerActivity.this);
		}

		stopDatePicker = (DatePicker) findViewById(R.id.datePicker2);
		stopDatePicker.setMinDate(mCalendar.getTimeInMillis());
		if (stopTime != 0) {
			Date date = new Date(stopTime * 1000);
			stopDatePicker.init(date.getYear() + 1900, date.getMonth(), date.getDate(),
					DatePickerActivity.this);
		} else {
			stopDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH), DatePickerActivity.this);
		}

		startHourPicker = (NumberPicker) findViewById(R.id.timePicker1);
		stopHourPicker = (NumberPicker) findViewById(R.id.timePicker2);

		startHourPicker.setMaxValue(23);
		// Without a stored start, the start hour defaults to the hour of the calendar snapshot.
		startHourPicker.setValue(startTime != 0 ? new Date(startTime * 1000).getHours() : currentHour);
		startHourPicker.setMinValue(0);
		startHourPicker.setOnValueChangedListener(new StartHourChangeListener(this));

		stopHourPicker.setMaxValue(23);
		// The stop picker shows the hour after the stored end, undoing the minus one applied in
		// saveSelection: a stored end of 14:59:59 shows 15, and 23:59:59 wraps to 0.
		stopHourPicker.setValue(stopTime != 0 ? (new Date(stopTime * 1000).getHours() + 1) % 24 : currentHour);
		stopHourPicker.setMinValue(0);
		stopHourPicker.setOnValueChangedListener(new StopHourChangeListener(this));

		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);
	}

	/**
	 * With enabled false both window fields are reset to 0. Otherwise each side is built as a
	 * yyyyMMddHHmmss string and parsed to seconds, with the month shifted from the picker's
	 * zero-based value to 1-12.
	 */
	private void saveSelection(boolean enabled) {
		if (enabled) {
			StringBuilder startDate = new StringBuilder();
			startDate.append(startDatePicker.getYear())
					.append(CommonUtils.padTwoDigits(startDatePicker.getMonth() + 1))
					.append(CommonUtils.padTwoDigits(startDatePicker.getDayOfMonth()))
					.append(CommonUtils.padTwoDigits(startHourPicker.getValue()))
					.append("0000");
			// the stop time is the last second before the selected stop hour
			StringBuilder endDate = new StringBuilder();
			endDate.append(stopDatePicker.getYear())
					.append(CommonUtils.padTwoDigits(stopDatePicker.getMonth() + 1))
					.append(CommonUtils.padTwoDigits(stopDatePicker.getDayOfMonth()))
					.append(CommonUtils.padTwoDigits((stopHourPicker.getValue() == 0) ? 23
							: stopHourPicker.getValue() - 1)).append("5959");

			TimeWindow.startTime = CommonUtils.parseDateToSeconds(startDate.toString(), "yyyyMMddHHmmss");
			TimeWindow.endTime = CommonUtils.parseDateToSeconds(endDate.toString(), "yyyyMMddHHmmss");

			DebugLog.debug("DatePickerActivity", "start = " + TimeWindow.startTime
					+ " end = " + TimeWindow.endTime);
		} else {
			TimeWindow.startTime = 0;
			TimeWindow.endTime = 0;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.stay_steadly, R.anim.out_to_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			saveSelection(false);
			finish();
			overridePendingTransition(R.anim.stay_steadly, R.anim.out_to_bottom);
			break;
		case R.id.btn_right:
			// The window is written before it is checked, so while an alert is showing TimeWindow
			// already holds the values that were rejected.
			saveSelection(true);
			// A start in the current hour passes, since its top of hour lies at most 3599 seconds
			// in the past. With now at 10:30, a start of 09:00 is 5400 seconds back and is
			// rejected.
			if (TimeWindow.startTime < (System.currentTimeMillis() / 1000 - 3599)) {
				AlertDialogBuilder builder = new AlertDialogBuilder(DatePickerActivity.this);
				builder.setTitle("\u63d0\u793a").setMessage("\u751f\u6548\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u5f53\u524d\u65f6\u523b!").setCancelable(false).setPositiveButton(R.string.ok, new PickerCancelListener(this));
				builder.create().show();
				return;
			} else if (TimeWindow.startTime > (TimeWindow.endTime - 3599)) {
				AlertDialogBuilder builder = new AlertDialogBuilder(DatePickerActivity.this);
				builder.setTitle("\u63d0\u793a").setMessage("\u622a\u6b62\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u751f\u6548\u65e5\u671f!").setCancelable(false).setPositiveButton(R.string.ok, new PickerDoneListener(this));
				builder.create().show();
				return;
			}
			finish();
			overridePendingTransition(R.anim.stay_steadly, R.anim.out_to_bottom);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_date_picker);
		// Extras are read before initPickers, which uses startTime and stopTime; setContentView
		// comes first so the view lookups find the pickers.
		startTime = getIntent().getLongExtra("start_time", 0);
		stopTime = getIntent().getLongExtra("stop_time", 0);
		initPickers();
	}

	private final InputWatcher pickerListener = null;

}
