/*
 * Tests exercise a lock's password and fingerprint screens against a CloudServer seeded with one
 * account, one lock and two passwords. They reach each screen by signing in and starting the
 * intent the previous screen queued. next builds that screen, and idle runs the main looper while
 * wall-clock time passes. Results are checked on the server through Passwords, which renders each
 * stored password as "id name value" with extras after it. The controllers for the password list
 * and the add screen are kept in fields, so a test can pause and resume those screens after a
 * child screen finishes.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.ui.lib.NumberPicker;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.Passwords;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private static final String USER = "13800000001";
	/**
	 * Used both as the seeded device's id and as the uuid extra for screens opened directly.
	 */
	private static final String LOCK = "102001001a";
	private CloudServer server;
	/**
	 * Set by openPasswordList, so tests can pause and resume the list after a child screen closes.
	 */
	private ActivityController<PasswordListActivity> listController;
	/**
	 * Set by next each time it builds an AddPasswordActivity.
	 */
	private ActivityController<AddPasswordActivity> addController;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount(USER, "secret1");
		server.addDevice(USER, LOCK, "102001001");
		// The admin password is the owner's and is listed under id 999; nanny gets id 1.
		Passwords.hasPassword(server, LOCK, "admin", "135790", true);
		Passwords.hasPassword(server, LOCK, "nanny", "246800", false);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void listShowsOwnerAndUsersPasswords() {
		PasswordListActivity list = openPasswordList();
		assertEquals(list.getString(R.string.change), text(list, R.id.btn_my_pwd));
		ListView rows = (ListView) list.findViewById(R.id.pwd_list);
		// Only nanny has a row; the owner password is reached through btn_my_pwd instead.
		assertEquals(1, rows.getCount());
		assertTrue(AppHost.describe(list), AppHost.describe(list).contains("nanny"));
	}

	@Test
	public void addPermanentPasswordWithSmsShowsInList() {
		PasswordListActivity list = openPasswordList();
		Activity generate = passwordStep(list, "112233");
		type(generate, R.id.et_give_name, "cleaner");
		type(generate, R.id.et_phone_number, "13900000002");
		AppHost.tap(generate.findViewById(R.id.ll_right_btn));
		Activity after = AppHost.follow(generate, 3);
		assertEquals(PasswordListActivity.class, after.getClass());
		// A new password takes the next free id, 2.
		assertEquals("[999 admin 135790, 1 nanny 246800, 2 cleaner 112233]", Passwords.passwordsOf(server, LOCK).toString());
		assertTrue(AppHost.describe(after), AppHost.describe(after).contains("cleaner"));
		// The first text message begins with the number and the password.
		assertTrue(Passwords.smsSent(server, LOCK).toString(), Passwords.smsSent(server, LOCK).get(0).startsWith("13900000002: password 112233"));
	}

	@Test
	public void addPasswordForATimeRangePickedInDatePicker() {
		PasswordListActivity list = openPasswordList();
		list.findViewById(R.id.send_pwd_iv).performClick();
		Activity add = next(list);
		type(add, R.id.et_new_pwd, "445566");
		((android.widget.RadioButton) add.findViewById(R.id.rb_validate_period)).setChecked(true);
		Activity picker = next(add);
		assertEquals(DatePickerActivity.class, picker.getClass());
		// the stop date one year on (the year spinner's up button)
		ViewGroup stopDate = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.datePicker2)).getChildAt(0)).getChildAt(0);
		((ViewGroup) stopDate.getChildAt(0)).getChildAt(0).performClick();
		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(picker.isFinishing());
		// Pausing and resuming the add screen lets it show the range chosen in the picker.
		addController.pause().resume();
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_validate_region).getVisibility());
		AppHost.tap(add.findViewById(R.id.ll_right_btn));
		Activity generate = next(add);
		type(generate, R.id.et_give_name, "guest");
		// This button is tapped before saving, as in nameFirstAdd.
		generate.findViewById(R.id.iv_hint_pwd).performClick();
		AppHost.tap(generate.findViewById(R.id.ll_right_btn));
		AppHost.follow(generate, 3);
		String guest = Passwords.passwordsOf(server, LOCK).get(2);
		// The expected start is the current hour on the hour; for example, 10:00 today ends at
		// 11:00 on the same date next year, both written in epoch seconds.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// the picker opens on the saved window, the current hour, so its stop hour is the next one
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.YEAR, 1);
		end.add(Calendar.HOUR_OF_DAY, 1);
		assertEquals("2 guest 445566 " + start.getTimeInMillis() / 1000 + "-" + end.getTimeInMillis() / 1000, guest);
	}

	@Test
	public void wrongPasswordLengthAndEndBeforeStartGiveTheCodesMessages() {
		PasswordListActivity list = openPasswordList();
		list.findViewById(R.id.send_pwd_iv).performClick();
		Activity add = next(list);
		// Five digits are refused with a toast and no screen is started.
		type(add, R.id.et_new_pwd, "12345");
		AppHost.tap(add.findViewById(R.id.ll_right_btn));
		assertEquals("\u8bf7\u8f93\u51656\u4f4d\u5bc6\u7801!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
		// Choosing a validity period opens the date picker at once.
		AppHost.tap(add.findViewById(R.id.rb_validate_period));
		Activity picker = next(add);
		// both dates today and both hours 23: the window stops at 22:59:59, before its start
		((NumberPicker) picker.findViewById(R.id.timePicker1)).setValue(23);
		((NumberPicker) picker.findViewById(R.id.timePicker2)).setValue(23);
		picker.findViewById(R.id.btn_right).performClick();
		assertEquals("\u622a\u6b62\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u751f\u6548\u65e5\u671f!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ding_dialog_message)).getText().toString());
		// The picker stays open after the refusal.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void changeOwnerPassword() {
		PasswordListActivity list = openPasswordList();
		list.findViewById(R.id.btn_my_pwd).performClick();
		Activity owner = next(list);
		assertEquals(AddOwnerPasswordActivity.class, owner.getClass());
		type(owner, R.id.et_new_pwd, "864200");
		AppHost.tap(owner.findViewById(R.id.ll_right_btn));
		// Half a second lets the owner screen save and finish.
		idle(500);
		assertTrue(owner.isFinishing());
		listController.pause().resume();
		idle(300);
		// Right after the change, the owner button shows a label other than "change"; after four
		// more seconds it shows "change" again.
		assertEquals("\u751f\u6210\u4e2d", text(list, R.id.btn_my_pwd));
		// The server already holds the new owner value while the button still shows that label.
		assertEquals("999 admin 864200", Passwords.passwordsOf(server, LOCK).get(0));
		idle(4000);
		assertEquals(list.getString(R.string.change), text(list, R.id.btn_my_pwd));
	}

	@Test
	public void passwordDetailRenameNotifyAndDelete() {
		PasswordListActivity list = openPasswordList();
		ListView rows = (ListView) list.findViewById(R.id.pwd_list);
		// Row 0 is nanny, the only user password.
		rows.performItemClick(null, 0, 0);
		Activity info = next(list);
		assertEquals("nanny", text(info, R.id.tv_pwd_name));
		info.findViewById(R.id.iv_edit).performClick();
		idle(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ding_dialog_edit_text)).setText("maid");
		dialog.findViewById(R.id.dialog_button_right).performClick();
		idle(800);
		assertTrue(info.isFinishing());
		assertEquals("1 maid 246800", Passwords.passwordsOf(server, LOCK).get(1));

		listController.pause().resume();
		idle(800);
		rows.performItemClick(null, 0, 0);
		info = next(list);
		assertEquals("maid", text(info, R.id.tv_pwd_name));
		info.findViewById(R.id.iv_lock_notify_hint).performClick();
		idle(800);
		// Toggling notification adds "silent" to the stored entry.
		assertEquals("1 maid 246800 silent", Passwords.passwordsOf(server, LOCK).get(1));

		rows.performItemClick(null, 0, 0);
		info = next(list);
		info.findViewById(R.id.btn_delete).performClick();
		idle(400);
		assertTrue(info.isFinishing());
		listController.pause().resume();
		idle(200);
		// The deleted row stays in the list, marked as deleting, until the server's removal
		// completes.
		assertEquals(list.getString(R.string.deleting), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_validate)).getText().toString());
		idle(4000);
		assertEquals(0, rows.getCount());
		assertEquals("[999 admin 135790]", Passwords.passwordsOf(server, LOCK).toString());
	}

	@Test
	public void sendPasswordBySms() {
		signIn();
		// The SMS screen is opened directly with the lock, password id and value as extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSendPwdActivity.class);
		intent.putExtra("uuid", LOCK);
		intent.putExtra("pwd_id", 1);
		intent.putExtra("pwd_value", "246800");
		Activity sms = AppHost.start(intent);
		type(sms, R.id.et_phone_number, "13900000003");
		AppHost.tap(sms.findViewById(R.id.ll_right_btn));
		idle(800);
		Activity after = next(sms);
		assertEquals(sms.getString(R.string.toast_pwd_send_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(PasswordListActivity.class, after.getClass());
		// The message carries the password's stored name as well as its value.
		assertEquals("[13900000003: password 246800 (nanny) of lock " + LOCK + "]", Passwords.smsSent(server, LOCK).toString());
	}

	@Test
	public void nameFirstAdd() {
		signIn();
		// The name screen comes first; the name typed there is carried into the generate screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPasswordNameActivity.class);
		intent.putExtra("uuid", LOCK);
		Activity name = AppHost.start(intent);
		type(name, R.id.et_new_pwd, "gardener");
		AppHost.tap(name.findViewById(R.id.ll_right_btn));
		Activity add = next(name);
		assertEquals(AddPasswordActivity.class, add.getClass());
		type(add, R.id.et_new_pwd, "778899");
		AppHost.tap(add.findViewById(R.id.ll_right_btn));
		Activity generate = next(add);
		assertEquals("gardener", text(generate, R.id.et_give_name));
		generate.findViewById(R.id.iv_hint_pwd).performClick();
		AppHost.tap(generate.findViewById(R.id.ll_right_btn));
		AppHost.follow(generate, 3);
		assertEquals("2 gardener 778899", Passwords.passwordsOf(server, LOCK).get(2));
	}

	@Test
	public void fingerprintsListAndEnrol() {
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerPrintListActivity.class);
		intent.putExtra("uuid", LOCK);
		Activity prints = AppHost.start(intent);
		idle(500);
		ListView rows = (ListView) prints.findViewById(R.id.fingerprint_list);
		// One fingerprint row starts enrolment when clicked.
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		Activity enrol = next(prints);
		assertEquals(AddFingerPrintActivity.class, enrol.getClass());
		// Six seconds let enrolment run through its server check and show the success toast.
		idle(6000);
		assertTrue(server.calls().toString(), server.calls().contains("add_fingerprint_check"));
		assertEquals(enrol.getString(R.string.toast_add_fingerprint_ok), ShadowToast.getTextOfLatestToast());
		// The list is opened again to show the newly enrolled print.
		prints = AppHost.start(intent);
		idle(500);
		assertEquals(2, ((ListView) prints.findViewById(R.id.fingerprint_list)).getCount());
		assertTrue(AppHost.describe(prints), AppHost.describe(prints).contains("Fingerprint 1"));
	}

	// ---- helpers ----

	/** Signs in; the app has the lock in its device list. */
	private void signIn() {
		// Signing in with a lock lands on the device list; the lock is then awaited in
		// DeviceInfoManager.
		assertEquals(MainListActivity.class, AppHost.signIn(USER, "secret1").getClass());
		waitForLock();
	}

	/** Signs in, opens the lock from the device list, then its passwords (skipping the gesture set-up offered). */
	private PasswordListActivity openPasswordList() {
		Activity main = AppHost.signIn(USER, "secret1");
		assertEquals(AppHost.describe(main), MainListActivity.class, main.getClass());
		((ListView) main.findViewById(R.id.Lv_device)).performItemClick(null, 1, 1);
		Activity lock = next(main);
		waitForLock();
		lock.findViewById(R.id.iv_pwd_manager).performClick();
		// The list is built through a controller so tests can pause and resume it.
		listController = Robolectric.buildActivity(PasswordListActivity.class, shadowOf(lock).getNextStartedActivity()).setup();
		PasswordListActivity list = listController.get();
		// device is null when the list cannot find the lock.
		assertTrue("the lock is not in DeviceInfoManager: " + server.calls(), list.device != null);
		// The list starts gesture setup at once; its right button skips it.
		Activity gesture = next(list);
		assertEquals(CreateGesturePasswordActivity.class, gesture.getClass());
		AppHost.tap(gesture.findViewById(R.id.ll_right_btn));
		idle(2000);
		return list;
	}

	/** From the list, the add screen with the password typed, then the next screen (GeneratePwdActivity). */
	private Activity passwordStep(PasswordListActivity list, String password) {
		list.findViewById(R.id.send_pwd_iv).performClick();
		Activity add = next(list);
		type(add, R.id.et_new_pwd, password);
		AppHost.tap(add.findViewById(R.id.ll_right_btn));
		return next(add);
	}

	/** The screen the activity started, built and resumed (its controller kept for the add screen). */
	private Activity next(Activity from) {
		// A short idle lets a queued start be recorded before it is read.
		idle(300);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
		// The add screen is built through a controller kept in addController so tests can pause
		// and resume it; every other screen goes through AppHost.start.
		if (intent.getComponent().getClassName().equals(AddPasswordActivity.class.getName())) {
			addController = Robolectric.buildActivity(AddPasswordActivity.class, intent).setup();
			return addController.get();
		}
		return AppHost.start(intent);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle(long ms) {
		// The bound is wall-clock time; each pass advances the looper 100 ms and sleeps 20 ms, so
		// idle(500) makes at most about 25 passes and moves the looper up to roughly 2.5 s.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
				break;
			}
		}
	}

	/**
	 * The device list the app keeps is at times empty for a moment while it refreshes (reported to the lead):
	 * waits until it holds the lock again, as a user would wait for the lock screen.
	 */
	static void waitForLock() {
		// Makes at most 30 tries of idle(100), about 3 s, and returns quietly if the lock never
		// appears, leaving later checks such as list.device to fail.
		for (int i = 0; i < 30 && DeviceInfoManager.getInstance(RuntimeEnvironment.getApplication()).getLocker(LOCK) == null; i++) {
			idle(100);
		}
	}
}
