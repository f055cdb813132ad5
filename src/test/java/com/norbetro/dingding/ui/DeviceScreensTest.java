/*
 * Drives the device screens of the app under Robolectric against a CloudServer that holds two
 * accounts and a gateway, a lock and a sensor, and checks both what each screen shows and what
 * each action records on that server. Each test signs in through open, which clicks the named row
 * of the main list, and then moves on with tap, opens or confirm. The checks read server state
 * through lookup, calls and the Devices helpers. setUp builds the fixture fresh for each test and
 * stop shuts the server down, so no test sees another's shares, renames or unbinds.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.AccountInfo;
import com.norbetro.dingding.ui.lib.DingTimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import standin.Devices;
import standin.Keys;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
	/**
	 * The signed-in owner; every device in the fixture is added to this account, and the second
	 * account only sees a device after a test shares it.
	 */
	static final String ME = "13800000001";
	static final String LOCK = "102001001a";
	static final String HUB = "101001001a";
	static final String SENSOR = "sensor-1";
	/**
	 * Recreated for each test by serve; the shared helpers take it as a parameter, so they never
	 * depend on this field.
	 */
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		// AppHost.serve supplies the server the app will talk to, so the accounts and devices
		// below must be added before any sign-in.
		server = AppHost.serve();
		server.addAccount(ME, "secret1");
		server.addAccount("13800000002", "secret2");
		server.addDevice(ME, HUB, "101001001");
		Devices.setDevice(server, HUB, "Hub", true, 100);
		server.addDevice(ME, LOCK, "102001001");
		Devices.setDevice(server, LOCK, "Front door", true, 15);
		// The lock is hung on the hub here, and gatewayScreenListsItsLocks and
		// gatewayUnbindTakesItsLocks depend on that link.
		Devices.hangOn(server, LOCK, HUB);
		server.addSensor(ME, SENSOR);
		Devices.setDevice(server, SENSOR, "Window", true, 90);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Signs in and taps the list row with that name; returns the screen it opens. */
	static Activity open(String user, String pwd, String name) {
		// The class check comes before the row search, so a failed sign-in shows up as a wrong
		// screen and not as a missing row.
		Activity list = AppHost.signIn(user, pwd);
		assertEquals(MainListActivity.class, list.getClass());
		ListView rows = (ListView) list.findViewById(R.id.Lv_device);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			// Rows that are not AccountInfo are skipped, and the first row whose getName matches
			// wins, so two devices with the same name would always open the earlier one.
			if (row instanceof AccountInfo && name.equals(((AccountInfo) row).getName())) {
				rows.performItemClick(null, i, 0);
				return AppHost.follow(list, 3);
			}
		}
		// Reaching this line means no row matched; the message carries AppHost.describe of the
		// list so the failure shows what the list held.
		throw new AssertionError(name + " not in " + AppHost.describe(list));
	}

	/** Clicks a view and returns the class of the activity it starts (not built). */
	static Class<?> opens(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent it returns, so each call to opens sees only
		// the start caused by its own click. The screen itself is never left, so one screen can be
		// probed for several targets in a row.
		Intent next = shadowOf(screen).getNextStartedActivity();
		// There are three outcomes: null when the click started nothing, Void.class when the
		// intent has no component (an implicit intent), and otherwise the class named by the
		// component.
		return next == null ? null : next.getComponent() == null ? Void.class : classOf(next);
	}

	static Class<?> classOf(Intent intent) {
		try {
			// Loading the class by name lets the test compare classes with assertEquals. A name
			// that does not load becomes an IllegalStateException, so the test fails instead of
			// comparing against a missing class.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void lockScreenShowsStateAndOpensItsPages() {
		// Giving the owner a key here is what the lock screen is built from in this test; the
		// later assertions on the battery display and the hidden state hint follow from it.
		Keys.giveKey(server, LOCK, ME);
		Activity lock = open(ME, "secret1", "Front door");
		assertEquals(LockerViewActivity.class, lock.getClass());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.battery_display).getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.tv_lock_state_hint).getVisibility());
		// Each opens call only looks at the started intent and does not start the next screen, so
		// all four icons are clicked on the same lock screen.
		assertEquals(PasswordListActivity.class, opens(lock, R.id.iv_pwd_manager));
		assertEquals(LockPwdHistoryActivity.class, opens(lock, R.id.iv_history_manager));
		assertEquals(AuthUserListActivity.class, opens(lock, R.id.iv_sor_manager));
		assertEquals(LockerDetailActivity.class, opens(lock, R.id.iv_setting));
	}

	/** Clicks a view and follows the screens it opens. */
	static Activity tap(Activity screen, int id) {
		// This uses AppHost.tap and not performClick, and then takes whatever screen
		// AppHost.follow reports after the click.
		AppHost.tap(screen.findViewById(id));
		return AppHost.follow(screen, 3);
	}

	/** Presses the positive button of the dialog shown last, after typing text into it if given. */
	static void confirm(String text) {
		// Only the most recent dialog is used, so the click that shows it has to come right before
		// this call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) dialog.findViewById(R.id.ding_dialog_edit_text)).setText(text);
		}
		dialog.findViewById(R.id.dialog_button_right).performClick();
	}

	@Test
	public void acceptLockSharedWithMe() {
		// With the flag set to false the share stays waiting on the second user, so the opened
		// screen offers accept and refuse.
		Devices.share(server, LOCK, "13800000002", false);
		Activity lock = open("13800000002", "secret2", "Front door");
		tap(lock, R.id.btn_accept);
		assertTrue(server.calls().contains("slave_accept"));
		// The accept button is looked up on the original screen; null means it is no longer in
		// that screen's views. describe serves as the failure message.
		assertEquals(AppHost.describe(lock), null, lock.findViewById(R.id.btn_accept));
	}

	@Test
	public void acceptSensorSharedWithMe() {
		Devices.share(server, SENSOR, "13800000002", false);
		Activity sensor = open("13800000002", "secret2", "Window");
		tap(sensor, R.id.btn_accept);
		assertTrue(server.calls().contains("slave_device_register_sure"));
		assertEquals(AppHost.describe(sensor), null, sensor.findViewById(R.id.btn_accept));
	}

	@Test
	public void refuseGatewaySharedWithMe() {
		Devices.share(server, HUB, "13800000002", false);
		Activity hub = open("13800000002", "secret2", "Hub");
		assertEquals(CenterViewActivity.class, hub.getClass());
		Activity list = tap(hub, R.id.btn_refuse);
		assertEquals(MainListActivity.class, list.getClass());
		// Refusing must take the second user off the hub's members, leaving only the owner, and
		// the list must no longer show the hub.
		assertEquals("[" + ME + "]", server.lookup(HUB).get("members").toString());
		assertFalse(AppHost.describe(list).contains("Hub"));
	}

	@Test
	public void renameLockOnItsInfoPage() {
		// ll_right_btn on the lock screen opens its detail page, and rl_locker_info on that page
		// opens the info page checked below.
		Activity detail = tap(open(ME, "secret1", "Front door"), R.id.ll_right_btn);
		Activity info = tap(detail, R.id.rl_locker_info);
		assertEquals(DeviceInfoActivity.class, info.getClass());
		// The edit icon only shows the dialog, and confirm types the new name into it. The alias
		// is stored per user, so it is read back for ME.
		info.findViewById(R.id.iv_edit).performClick();
		confirm("Backdoor");
		// The follow after confirm lets the rename request reach the server before the test reads
		// the alias.
		AppHost.follow(info, 2);
		assertEquals("Backdoor", Devices.userProp(server, LOCK, ME, "alias"));
	}

	@Test
	public void gatewayScreenListsItsLocks() {
		Activity hub = open(ME, "secret1", "Hub");
		Activity subs = tap(hub, R.id.center_connect_iv);
		assertEquals(SubDeviceListActivity.class, subs.getClass());
		assertTrue(AppHost.describe(subs).contains("Front door"));
	}

	@Test
	public void setSensorPosition() {
		Activity detail = tap(open(ME, "secret1", "Window"), R.id.iv_dev_info);
		assertEquals(DeviceDetailActivity.class, detail.getClass());
		// The position radio button shows a confirmation dialog, and the value is only written to
		// dev_pos once it is confirmed.
		detail.findViewById(R.id.rb_window_of_setting).performClick();
		confirm(null);
		AppHost.follow(detail, 2);
		assertEquals(2, server.lookup(SENSOR).get("dev_pos"));
	}

	@Test
	public void ownerUnbindsLock() {
		Activity detail = tap(open(ME, "secret1", "Front door"), R.id.ll_right_btn);
		detail.findViewById(R.id.btn_unbind).performClick();
		confirm(null);
		// The owner's unbind is followed through more steps than the shared user's. Afterwards
		// lookup returns null, meaning the lock is gone from the server and not just detached from
		// one member.
		Activity list = AppHost.follow(detail, 9);
		assertEquals(MainListActivity.class, list.getClass());
		assertEquals(null, server.lookup(LOCK));
		assertFalse(AppHost.describe(list).contains("Front door"));
	}

	@Test
	public void sharedUserUnbindsLock() {
		// With the flag true the share is already accepted, so the second user gets straight to
		// the detail page and unbinding only drops that user from the members.
		Devices.share(server, LOCK, "13800000002", true);
		Activity detail = tap(open("13800000002", "secret2", "Front door"), R.id.ll_right_btn);
		detail.findViewById(R.id.btn_unbind).performClick();
		confirm(null);
		Activity list = AppHost.follow(detail, 3);
		assertEquals(MainListActivity.class, list.getClass());
		assertEquals("[" + ME + "]", server.lookup(LOCK).get("members").toString());
		assertFalse(AppHost.describe(list).contains("Front door"));
	}

	@Test
	public void offlineLockIsForceUnbound() {
		Devices.share(server, LOCK, "13800000002", true);
		// The lock is set again with the flag false, the state the test name calls offline. The
		// unbind then has to go through force_unbind, yet it still leaves the owner as the only
		// member.
		Devices.setDevice(server, LOCK, "Front door", false, 80);
		Activity detail = tap(open("13800000002", "secret2", "Front door"), R.id.ll_right_btn);
		detail.findViewById(R.id.btn_unbind).performClick();
		confirm(null);
		Activity list = AppHost.follow(detail, 3);
		assertTrue(server.calls().contains("force_unbind"));
		assertEquals("[" + ME + "]", server.lookup(LOCK).get("members").toString());
		assertFalse(AppHost.describe(list).contains("Front door"));
	}

	@Test
	public void gatewayUnbindTakesItsLocks() {
		Activity hub = open(ME, "secret1", "Hub");
		Activity detail = tap(hub, R.id.ll_right_btn);
		detail.findViewById(R.id.btn_unbind_center).performClick();
		// Unbinding a gateway asks for confirmation twice, with a follow before each confirm so
		// that each dialog is shown before it is pressed. Both the hub and the lock hung on it are
		// then gone from the server.
		AppHost.follow(detail, 1);
		confirm(null);
		AppHost.follow(detail, 6);
		confirm(null);
		Activity list = AppHost.follow(detail, 3);
		assertEquals(null, server.lookup(HUB));
		assertEquals(null, server.lookup(LOCK));
		assertFalse(AppHost.describe(list).contains("Hub"));
	}

	@Test
	public void sensorInfoShowsVersionsAndRenames() {
		// These keys are set as the sensor's about property before the screen opens, so the info
		// page can show the serial number checked below.
		HashMap<String, Object> about = new HashMap<String, Object>();
		about.put("ModelName", "WS-100");
		about.put("SoftwareRevision", "1.2.3");
		about.put("SerialNumber", "SN0042");
		server.setProp(SENSOR, "about", about);
		Activity detail = tap(open(ME, "secret1", "Window"), R.id.ll_right_btn);
		assertEquals(SensorDetailActivity.class, detail.getClass());
		Activity info = tap(detail, R.id.rl_locker_info);
		assertEquals(SensorInfoActivity.class, info.getClass());
		assertTrue(AppHost.describe(info), AppHost.describe(info).contains("SN0042"));
		info.findViewById(R.id.iv_edit).performClick();
		confirm("Kitchen");
		AppHost.follow(info, 2);
		// Renaming a sensor writes its description property, while renaming a lock writes the
		// per-user alias.
		assertEquals("Kitchen", server.lookup(SENSOR).get("description"));
	}

	@Test
	public void sensorHintSettings() {
		Activity sensor = open(ME, "secret1", "Window");
		// The remind row is in the footer, so the screen is swiped up first to reveal it before it
		// is tapped.
		swipeUp(sensor, R.id.sv_footer);
		Activity hint = tap(sensor, R.id.tv_remind_add);
		assertEquals(HintSettingActivity.class, hint.getClass());
		AppHost.tap(hint.findViewById(R.id.rb_phone));
		tap(hint, R.id.btn_hint_setting_save);
		// The value is passed as the message, so a failure prints what remind_time held.
		assertTrue(String.valueOf(Devices.userProp(server, SENSOR, ME, "remind_time")),
				Devices.userProp(server, SENSOR, ME, "remind_time") != null);
		assertEquals(3, Devices.userProp(server, SENSOR, ME, "hintway"));
		// The sensor screen is started again from its own intent so that it reads the saved remind
		// back from the server.
		Activity shown = AppHost.start(sensor.getIntent());
		assertEquals(shown.getString(R.string.hint_type_pre, "电话"), text(shown, R.id.hint_type_display1));

		// the same remind, edited: 8:00 to 9:00, no reminder
		swipeUp(shown, R.id.sv_footer);
		// rl_time_selector1 opens the first remind for editing. Saving it changes that remind in
		// place, so hintway goes to 0 without a second entry being added.
		Activity edit = tap(shown, R.id.rl_time_selector1);
		assertEquals(HintSettingActivity.class, edit.getClass());
		hours(edit, 8, 9);
		AppHost.tap(edit.findViewById(R.id.rb_none));
		tap(edit, R.id.btn_hint_setting_save);
		assertEquals(0, Devices.userProp(server, SENSOR, ME, "hintway"));
		shown = AppHost.start(sensor.getIntent());
		assertEquals(shown.getString(R.string.hint_type_pre, "无"), text(shown, R.id.hint_type_display1));

		// a second remind, 20:00 to 21:00; the edit word shows the delete icons, and the second one goes
		swipeUp(shown, R.id.sv_footer);
		Activity second = tap(shown, R.id.tv_remind_add);
		hours(second, 20, 21);
		tap(second, R.id.btn_hint_setting_save);
		// Adding a remind appends to the remind_time list, taking it from one entry to two.
		assertEquals(2, ((List<?>) Devices.userProp(server, SENSOR, ME, "remind_time")).size());
		shown = AppHost.start(sensor.getIntent());
		swipeUp(shown, R.id.sv_footer);
		// The delete icon stays hidden until the edit word is tapped, so the tap on tv_remind_edit
		// must come before the delete icon is pressed.
		assertEquals(View.GONE, shown.findViewById(R.id.iv_delete_hint2).getVisibility());
		AppHost.tap(shown.findViewById(R.id.tv_remind_edit));
		AppHost.tap(shown.findViewById(R.id.iv_delete_hint2));
		confirm(null);
		AppHost.follow(shown, 2);
		// Deleting the second remind and confirming leaves one entry, the first remind.
		assertEquals(1, ((List<?>) Devices.userProp(server, SENSOR, ME, "remind_time")).size());
	}

	/**
	 * Only the hours of the left and right pickers are set; the minutes keep whatever the pickers
	 * already hold.
	 */
	private static void hours(Activity hint, int from, int to) {
		((DingTimePicker) hint.findViewById(R.id.time_picker_left)).setCurrentHour(from);
		((DingTimePicker) hint.findViewById(R.id.time_picker_right)).setCurrentHour(to);
	}

	/** A finger's swipe up the view, from its centre: it shows the sensor screen's remind footer. */
	private static void swipeUp(Activity screen, int id) {
		View view = screen.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The start point is the view's centre in window coordinates, because the events are
		// dispatched to the root view.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = view.getRootView();
		// Dispatching at the root sends the gesture through every parent's touch handling, as a
		// real finger would. The finger moves 50 px up by 100 ms and lifts 100 px up at 200 ms.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 50, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
		// After the gesture has been posted, a single follow is run and the scroll is then
		// finished by hand.
		AppHost.follow(screen, 1);
		// the frames a phone draws meanwhile end the scroll animation
		view.computeScroll();
	}

	/**
	 * Assumes the view is a TextView; any other view type fails with a ClassCastException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
