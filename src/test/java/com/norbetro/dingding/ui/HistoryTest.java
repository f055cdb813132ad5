/*
 * Checks the lock's unlock history and the sensor's event history against events seeded on a
 * CloudServer relative to today's local midnight: paging, day and month filters, and deleting.
 * Screens are reached through open and next, which start each Intent by hand after idling. Waits
 * go through idle, which hands off to PasswordTest.idle. The helpers records and shown count the
 * lists the activities expose, leaving out the entries that are not events.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.AccountInfo;
import com.norbetro.dingding.model.PwdHistoryRecord;
import com.norbetro.dingding.model.TimedValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CloudServer;
import standin.Devices;
import standin.Passwords;

/**
 * The lock carries one stored password, so unlocks seeded with that code show up under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private static final String USER = "13800000001";
	private static final String LOCK = "102001001a";
	private static final String SENSOR = "sensor-1";
	private CloudServer server;
	/**
	 * Local midnight of the day the test runs, set in serve. Every seeded time is an offset from
	 * it, so the same checks hold on any day.
	 */
	private long midnight;

	@Before
	public void serve() throws Exception {
		// spinners report a selection when laid out, as on a phone, not at once from setSelection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		server = AppHost.serve();
		server.addAccount(USER, "secret1");
		server.addDevice(USER, LOCK, "102001001");
		Devices.setDevice(server, LOCK, "Front door", true, 80);
		server.addSensor(USER, SENSOR);
		Devices.setDevice(server, SENSOR, "Window", true, 90);
		// The password is stored so that unlocks seeded with this code are shown with the name
		// nanny.
		Passwords.hasPassword(server, LOCK, "nanny", "246800", false);
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		midnight = day.getTimeInMillis();
	}

	@After
	public void stop() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		server.stop();
	}

	@Test
	public void unlockHistoryPagesAndFiltersByDay() {
		// 15 unlocks today before now, 10 the day before
		for (int i = 0; i < 25; i++) {
			// The first 15 unlocks are spread over today as midnight plus i/16 of the time since
			// midnight, for i from 0 to 14, so all of them fall before now. The other 10 are put
			// yesterday at midnight minus a day plus i minutes, that is 00:15 to 00:24.
			long time = i < 15 ? midnight + (System.currentTimeMillis() - midnight) * i / 16 : midnight - 86400000L + i * 60000L;
			// Even i unlocks with the stored code and odd i with the user, so both kinds of record
			// appear.
			Passwords.unlocked(server, LOCK, time, i % 2 == 0 ? "246800" : USER);
		}
		Activity lock = open("Front door");
		lock.findViewById(R.id.iv_history_manager).performClick();
		LockPwdHistoryActivity history = (LockPwdHistoryActivity) next(lock);
		idle(800);
		// The first page holds 20 records and onLoadMore brings in the other 5, making 25.
		assertEquals(20, records(history));
		assertTrue(AppHost.describe(history), AppHost.describe(history).contains("| nanny开锁"));
		history.onLoadMore();
		idle(800);
		assertEquals(25, records(history));
		// the day before today, chosen in the day spinner
		Spinner days = (Spinner) history.findViewById(R.id.date_spinner);
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(midnight - 1);
		// On the first of a month yesterday lies in the previous month, so the month spinner is
		// moved to position 1 before a day is chosen.
		if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			((Spinner) history.findViewById(R.id.month_spinner)).setSelection(1);
			idle(100);
		}
		// The day spinner is picked at count minus day-of-month, the position the test uses for a
		// given day; with 30 entries, the 14th would be position 16.
		days.setSelection(days.getAdapter().getCount() - yesterday.get(Calendar.DAY_OF_MONTH));
		idle(100);
		history.findViewById(R.id.btn_go).performClick();
		idle(800);
		assertEquals(10, records(history));
	}

	@Test
	public void sensorEventHistoryDeletesOneEventADayAndAll() {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 3; i++) {
			// Today's three events fall at 1/4, 2/4 and 3/4 of the time since midnight, with types
			// 2, 1, 2. Yesterday's three fall at 01:00, 02:00 and 03:00, with type 6.
			Passwords.sensed(server, SENSOR, midnight + (now - midnight) * i / 4, i % 2 == 0 ? 1 : 2, null);
			Passwords.sensed(server, SENSOR, midnight - 86400000L + i * 3600000L, 6, null);
		}
		Activity sensor = open("Window");
		sensor.findViewById(R.id.history_image).performClick();
		EventHistoryActivity history = (EventHistoryActivity) next(sensor);
		idle(800);
		// 3 today and 3 the day before, each day under its header, and the list's end
		assertEquals(9, history.events.size());
		ListView list = (ListView) history.findViewById(R.id.device_list);

		// one event: long press, delete
		TimedValue first = history.events.get(1);
		// Index 1 is the first event under today's header at index 0. Deleting it leaves 5 events
		// on the server and 8 list entries.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		assertEquals(5, Passwords.eventTimes(server, SENSOR).size());
		assertTrue(!Passwords.eventTimes(server, SENSOR).contains(first.getTimestamp()));
		assertEquals(8, history.events.size());

		// the day before: long press on its header
		int header = 3;
		assertEquals(102, history.events.get(header).getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, header, header);
		confirm();
		// Deleting the day removes yesterday's 3 events, leaving today's 2.
		assertEquals(2, Passwords.eventTimes(server, SENSOR).size());

		// all: edit mode, then the left title button "clear"
		AppHost.tap(history.findViewById(R.id.ll_right_btn));
		AppHost.tap(history.findViewById(R.id.ll_left_btn));
		confirm();
		assertEquals(0, Passwords.eventTimes(server, SENSOR).size());
	}

	@Test
	public void sensorEventHistoryPagesAndSwitchesMonth() {
		// 25 events today, 3 on the 10th of last month and 2 on its 20th
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 25; i++) {
			// The 25 events are placed at i/26 of the time since midnight, for i from 1 to 25, so
			// all of them are before now.
			Passwords.sensed(server, SENSOR, midnight + (now - midnight) * i / 26, i % 2 == 0 ? 1 : 2, null);
		}
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.setTimeInMillis(midnight);
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		lastMonth.add(Calendar.MONTH, -1);
		int lastMonthDays = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Nine days past the first of last month is the 10th at midnight.
		long tenth = lastMonth.getTimeInMillis() + 9 * 86400000L;
		for (int i = 1; i <= 5; i++) {
			// i from 1 to 3 gives 01:00 to 03:00 on the 10th. i of 4 and 5 gives 244 and 245
			// hours, which is 04:00 and 05:00 on the 20th.
			Passwords.sensed(server, SENSOR, tenth + (i <= 3 ? i : 240 + i) * 3600000L, 6, null);
		}
		Activity sensor = open("Window");
		sensor.findViewById(R.id.history_image).performClick();
		EventHistoryActivity history = (EventHistoryActivity) next(sensor);
		idle(800);
		List<Long> all = Passwords.eventTimes(server, SENSOR);
		// The assertions take eventTimes newest first: today's 25 come first, then the 20th's 2,
		// then the 10th's 3, and the first page shows 20 of them.
		assertEquals(all.subList(0, 20), shown(history));

		// scrolled to the bottom: the next page, the rest
		ListView list = (ListView) history.findViewById(R.id.device_list);
		// Flinging to the end of the list loads the next page, after which every seeded event is
		// shown.
		list.fling(20000);
		idle(1500);
		assertEquals(all, shown(history));
		assertTrue(history.pending);

		// last month, its 10th: that day's events under one header
		history.findViewById(R.id.iv_search).performClick();
		((Spinner) history.findViewById(R.id.month_spinner)).setSelection(1);
		idle(100);
		Spinner days = (Spinner) history.findViewById(R.id.date_spinner);
		assertEquals(lastMonthDays, days.getAdapter().getCount());
		// With the month's length as the count, the 10th sits at position count minus 10; the
		// shown events are then entries 27 to 29 of all.
		days.setSelection(lastMonthDays - 10);
		idle(100);
		history.findViewById(R.id.btn_go).performClick();
		idle(800);
		assertEquals(all.subList(27, 30), shown(history));
		assertEquals(102, history.events.get(0).getCount());
	}

	// ---- helpers ----

	/** The times of the events the list shows, without its day headers and end. */
	private static List<Long> shown(EventHistoryActivity history) {
		List<Long> times = new ArrayList<Long>();
		for (TimedValue event : history.events) {
			// Entries whose count is 101 or 102 are skipped. The tests check header rows for 102.
			if (event.getCount() != 101 && event.getCount() != 102) {
				times.add(event.getTimestamp());
			}
		}
		return times;
	}

	private int records(LockPwdHistoryActivity history) {
		int n = 0;
		for (Object record : history.dataList) {
			// Records with event id 102 are not counted, so the totals are only the seeded
			// unlocks.
			n += ((PwdHistoryRecord) record).getEventId() == 102 ? 0 : 1;
		}
		return n;
	}

	private void confirm() {
		// The short idle lets the dialog appear, and the longer one afterwards lets the delete
		// reach the server before the test checks it.
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(800);
	}

	/** Signs in and taps the device list row with that name; returns the screen it opens. */
	private Activity open(String name) {
		Activity main = AppHost.signIn(USER, "secret1");
		assertEquals(MainListActivity.class, main.getClass());
		// Waits on PasswordTest.waitForLock before the rows are read.
		PasswordTest.waitForLock();
		ListView rows = (ListView) main.findViewById(R.id.Lv_device);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof AccountInfo && name.equals(((AccountInfo) row).getName())) {
				rows.performItemClick(null, i, 0);
				return next(main);
			}
		}
		throw new AssertionError(name + " not in " + AppHost.describe(main));
	}

	private static Activity next(Activity from) {
		// The click's start is posted, so the looper is idled before the started intent is read. A
		// null intent fails with the class of the screen it came from.
		idle(300);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
		return AppHost.start(intent);
	}

	private static void idle(long ms) {
		PasswordTest.idle(ms);
	}
}
