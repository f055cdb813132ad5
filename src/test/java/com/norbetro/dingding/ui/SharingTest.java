/*
 * Covers sharing the owner's locks, gateways and sensors with a second account. Each test runs
 * against a CloudServer holding both accounts and starts from sign-in. The helpers lockUsers,
 * chooseFor, sensorDetail, openSensorDetail and open click real buttons and list rows, then let
 * AppHost.follow settle the screen that was started. Assertions read what a screen shows through
 * AppHost.describe or a row's text, and what the server holds through calls() and the members list
 * from lookup. PhoneBook answers the contact queries for contact 7 and a phone lookup of FRIEND.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.AccountInfo;
import com.norbetro.dingding.ui.lib.DatePicker;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.Devices;
import standin.Sharing;

/** Sharing devices with other people, from the app's start through the real screens, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	private static final String OWNER = "13800000001";
	private static final String FRIEND = "13800000002";
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount(OWNER, "secret1");
		server.addAccount(FRIEND, "secret2");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void pickDeviceToShareFromTheAuthorizeEntry() {
		// The owner has a lock of its own and one that FRIEND owns and shared with them, so the
		// authorize list holds both kinds of row.
		server.addDevice(OWNER, "lock-pick", "102001001");
		server.addDevice(FRIEND, "lock-theirs", "102001001");
		Devices.share(server, "lock-theirs", OWNER, true);
		Activity main = signIn(OWNER, "secret1");
		Activity settings = AppHost.start(new Intent(main, SettingsActivity.class));
		AppHost.tap(settings.findViewById(R.id.rl_authorize));
		Activity list = AppHost.follow(settings, 3);
		assertEquals(AuthDeviceListActivity.class, list.getClass());
		ListView locks = (ListView) list.findViewById(R.id.auth_locker_list);
		int mine = lockRow((AuthDeviceListActivity) list, "lock-pick");
		int theirs = lockRow((AuthDeviceListActivity) list, "lock-theirs");
		assertTrue(AppHost.describe(list), mine >= 0 && theirs >= 0);
		// The lock shared in from FRIEND carries the be_authed status.
		assertEquals(list.getString(R.string.be_authed), text(row(locks, theirs), R.id.tv_status));

		// Tapping the lock the owner does not own only toasts no_permission. Tapping their own
		// lock opens the choose screen with that lock's uuid.
		locks.performItemClick(null, theirs, 0);
		AppHost.follow(list, 1);
		assertEquals(list.getString(R.string.toast_no_permission), ShadowToast.getTextOfLatestToast());
		locks.performItemClick(null, mine, 0);
		Activity choose = AppHost.follow(list, 3);
		assertEquals(ChooseAuthUserActivity.class, choose.getClass());
		assertEquals("lock-pick", choose.getIntent().getStringExtra("uuid"));
	}

	@Test
	public void shareLockWithAContactShowsInItsUsersAndForThatPerson() {
		server.addDevice(OWNER, "lock-share", "102001001");
		Activity users = lockUsers("lock-share");
		// The lock's users screen shows the owner's account as master.
		assertEquals(OWNER, text(users, R.id.tv_master));

		users.findViewById(R.id.send_sor_iv).performClick();
		Activity choose = AppHost.follow(users, 3);
		assertEquals(ChooseAuthUserActivity.class, choose.getClass());
		// PhoneBook is registered under the contacts authority before the address-book button is
		// clicked, so the app's contact queries reach it.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		choose.findViewById(R.id.btn_addr_book).performClick();
		// The pick is answered directly with contact 7's uri. The provider gives the number as +86
		// 138-0000-0002, yet the field must read 13800000002, so the prefix, spaces and dashes
		// must be gone when the choose screen fills it in.
		Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals(FRIEND, ((EditText) choose.findViewById(R.id.et_phone_number)).getText().toString());

		AppHost.tap(choose.findViewById(R.id.ll_right_btn));
		Activity auth = AppHost.follow(choose, 3);
		assertEquals(LockerAuthActivity.class, auth.getClass());
		((EditText) auth.findViewById(R.id.et_give_nick_name)).setText("Li Lei key");
		auth.findViewById(R.id.iv_hint_authen_ble).performClick();
		AppHost.tap(auth.findViewById(R.id.ll_right_btn));
		Activity shared = AppHost.follow(auth, 4);
		assertEquals(AuthUserListActivity.class, shared.getClass());
		String shown = AppHost.describe(shared);
		// The users list shows the friend's number, the nickname typed, the forever label and the
		// avaiable label.
		assertTrue(shown, shown.contains(FRIEND) && shown.contains("Li Lei key")
				&& shown.contains(shared.getString(R.string.forever)) && shown.contains(shared.getString(R.string.avaiable)));

		// The owner's access token is cleared, then sign-in runs again as FRIEND.
		AccountUtils.clearAccessToken(shared);
		Activity theirs = signIn(FRIEND, "secret2");
		assertEquals(MainListActivity.class, theirs.getClass());
		// FRIEND now has the shared lock in their device list, and its accepted value is 0.
		assertTrue(AppHost.describe(theirs), deviceRow(theirs, "lock-share") > 0);
		assertEquals(0, com.norbetro.dingding.device.DeviceInfoManager.getInstance(theirs).getLocker("lock-share").getAccepted());
	}

	@Test
	public void numberWithoutAccountGetsTheSmsInvite() {
		server.addDevice(OWNER, "lock-invite", "102001001");
		Activity choose = chooseFor("lock-invite");
		((EditText) choose.findViewById(R.id.et_phone_number)).setText("13900000009");
		AppHost.tap(choose.findViewById(R.id.ll_right_btn));
		AppHost.follow(choose, 2);
		Dialog invite = ShadowDialog.getLatestDialog();
		assertNotNull(invite);
		invite.findViewById(R.id.dialog_button_right).performClick();
		AppHost.follow(choose, 2);
		assertTrue(server.calls().contains("invite_slave_user"));
		assertEquals(choose.getString(R.string.toast_sms_send_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void emptySelfOrMalformedNumberGivesTheMessage() {
		server.addDevice(OWNER, "lock-bad", "102001001");
		Activity choose = chooseFor("lock-bad");
		EditText number = (EditText) choose.findViewById(R.id.et_phone_number);
		// Three refusals in turn. An empty number gets the user-name hint and the owner's own
		// number the cannot-auth-self toast, with no waiting between them.
		AppHost.tap(choose.findViewById(R.id.ll_right_btn));
		assertEquals(choose.getString(R.string.input_user_name_hint), ShadowToast.getTextOfLatestToast());
		number.setText(OWNER);
		AppHost.tap(choose.findViewById(R.id.ll_right_btn));
		assertEquals(choose.getString(R.string.toast_cannot_auth_self), ShadowToast.getTextOfLatestToast());
		number.setText("12-34");
		AppHost.tap(choose.findViewById(R.id.ll_right_btn));
		// The malformed 12-34 gets the query-fail toast only after follow lets the screen settle,
		// and the app stays on the choose screen.
		AppHost.follow(choose, 2);
		assertEquals(choose.getString(R.string.toast_query_user_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(ChooseAuthUserActivity.class, AppHost.follow(choose, 1).getClass());
	}

	@Test
	public void timedKeyOnAGatewayThroughTheDatePicker() {
		server.addDevice(OWNER, "center-time", "101001001");
		server.addSensor(OWNER, "sensor-time");
		Activity main = signIn(OWNER, "secret1");
		main = open(main, "center-time");
		// The gateway's detail screen is opened with the title bar's right button.
		AppHost.tap(main.findViewById(R.id.ll_right_btn));
		Activity detail = AppHost.follow(main, 3);
		assertEquals(CenterDetailActivity.class, detail.getClass());
		detail.findViewById(R.id.iv_add_user).performClick();
		Activity choose = AppHost.follow(detail, 3);
		((EditText) choose.findViewById(R.id.et_phone_number)).setText(FRIEND);
		AppHost.tap(choose.findViewById(R.id.ll_right_btn));
		// The auth screen is built from the started intent, which next waits up to three seconds
		// for. Its controller is kept so it can be resumed after the date picker finishes.
		ActivityController<LockerAuthActivity> auth = Robolectric.buildActivity(LockerAuthActivity.class, next(choose, 3)).setup();
		((EditText) auth.get().findViewById(R.id.et_give_nick_name)).setText("Weekend");
		auth.get().findViewById(R.id.rb_auth_part).performClick();
		// Choosing the part-time option starts the date picker straight away.
		Intent pickerIntent = shadowOf(auth.get()).getNextStartedActivity();
		assertEquals(DatePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
		Activity picker = AppHost.start(pickerIntent);
		// The picker's end date is set to tomorrow through init, with the picker activity as its
		// listener. Calendar.add rolls the month and year over, so on 31 December this gives 1
		// January of the next year.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datePicker2)).init(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), (DatePickerActivity) picker);
		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(picker.isFinishing());
		auth.pause().resume();
		// After resuming, the auth screen shows an end date.
		assertFalse(text(auth.get(), R.id.tv_auth_end).isEmpty());

		AppHost.tap(auth.get().findViewById(R.id.ll_right_btn));
		Activity users = AppHost.follow(auth.get(), 4);
		assertEquals(AuthUserListActivity.class, users.getClass());
		String shown = AppHost.describe(users);
		// The label here is checked as literal text rather than from a string resource. The server
		// must also have received authen_ble_role.
		assertTrue(shown, shown.contains(FRIEND) && shown.contains("Weekend") && shown.contains("临时"));
		assertTrue(server.calls().contains("authen_ble_role"));
	}

	@Test
	public void userDetailRenamesTogglesNotifyAndRevokes() {
		server.addDevice(OWNER, "lock-detail", "102001001");
		// FRIEND is a member of the lock under the nickname Old name before the owner opens its
		// users.
		Sharing.share(server, "lock-detail", FRIEND, "Old name", true);
		Activity users = lockUsers("lock-detail");
		ListView list = (ListView) users.findViewById(R.id.auth_user_list);
		list.performItemClick(null, 0, 0);
		Activity info = AppHost.follow(users, 3);
		assertEquals(AuthUserInfoActivity.class, info.getClass());
		assertEquals("Old name", text(info, R.id.tv_auth_user_name));

		info.findViewById(R.id.iv_edit_user_name).performClick();
		AppHost.follow(info, 1);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.ding_dialog_edit_text)).setText("New name");
		// Confirming the rename closes the info screen, so the new name is read from a fresh info
		// screen.
		rename.findViewById(R.id.dialog_button_right).performClick();
		AppHost.follow(info, 2);
		assertTrue(info.isFinishing());

		info = reopenUser(users);
		assertEquals("New name", text(info, R.id.tv_auth_user_name));
		info.findViewById(R.id.iv_lock_notify_hint).performClick();
		AppHost.follow(info, 2);
		assertTrue(info.isFinishing());

		info = reopenUser(users);
		// After the notify toggle, the member handed to the info screen has flags equal to 2.
		assertEquals(2, ((com.norbetro.dingding.model.Member) info.getIntent().getSerializableExtra("auth_user_object")).flags);
		info.findViewById(R.id.btn_delete_user).performClick();
		AppHost.follow(info, 2);
		assertTrue(info.isFinishing());
		// After the delete, the users list no longer shows FRIEND, and the lock's members on the
		// server do not include them.
		AppHost.follow(users, 3);
		assertFalse(AppHost.describe(users), AppHost.describe(users).contains(FRIEND));
		assertFalse(((List<?>) server.lookup("lock-detail").get("members")).contains(FRIEND));
	}

	@Test
	public void grantSensorsToOnePerson() {
		server.addSensor(OWNER, "sensor-a");
		server.addSensor(OWNER, "sensor-b");
		// sensor-a is already shared with FRIEND and sensor-b is not; granting starts from
		// sensor-b's detail screen.
		Devices.share(server, "sensor-a", FRIEND, true);
		Activity detail = sensorDetail("sensor-b");
		detail.findViewById(R.id.iv_add_user).performClick();
		Activity authorize = AppHost.follow(detail, 3);
		assertEquals(AuthorizeActivity.class, authorize.getClass());
		((EditText) authorize.findViewById(R.id.et_phone_number)).setText(FRIEND);
		AppHost.tap(authorize.findViewById(R.id.ll_right_btn));
		Activity granted = AppHost.follow(authorize, 3);
		assertEquals(AuthorSensorUserListActivity.class, granted.getClass());
		AppHost.follow(granted, 1);
		ListView rows = (ListView) granted.findViewById(R.id.auth_locker_list);
		// Positions come from the activity's rows list, matched by device id, and are used as
		// ListView positions.
		int kitchen = sensorRow((AuthorSensorUserListActivity) granted, "sensor-a");
		int window = sensorRow((AuthorSensorUserListActivity) granted, "sensor-b");
		assertEquals(AppHost.describe(granted), granted.getString(R.string.has_authed),
				text(row(rows, kitchen), R.id.tv_status));

		// Clicking sensor-b's auth button sends the grant. Its status is then read from the
		// current child without laying the list out again and must be send_auth_success; the
		// server then lists FRIEND as a member.
		row(rows, window).findViewById(R.id.btn_auth).performClick();
		AppHost.follow(granted, 2);
		assertEquals(granted.getString(R.string.send_auth_success),
				text(rows.getChildAt(window - rows.getFirstVisiblePosition()), R.id.tv_status));
		assertTrue(((List<?>) server.lookup("sensor-b").get("members")).contains(FRIEND));
	}

	@Test
	public void sensorUsersListedAndRevokedInEditMode() {
		server.addSensor(OWNER, "sensor-users");
		// Shared with the false flag, FRIEND is listed with the wait_confirm label.
		Devices.share(server, "sensor-users", FRIEND, false);
		Activity detail = sensorDetail("sensor-users");
		detail.findViewById(R.id.tv_user_count).performClick();
		Activity users = AppHost.follow(detail, 3);
		assertEquals(AuthSensorListActivity.class, users.getClass());
		String shown = AppHost.describe(users);
		assertTrue(shown, shown.contains(FRIEND) && shown.contains(users.getString(R.string.wait_confirm)));

		// The right button turns on the list's edit mode, which gives row 0 a delete icon to tap.
		AppHost.tap(users.findViewById(R.id.ll_right_btn));
		ListView list = (ListView) users.findViewById(R.id.auth_user_list);
		AppHost.follow(users, 1);
		list.getChildAt(0).findViewById(R.id.iv_delete_user).performClick();
		AppHost.follow(users, 2);
		assertFalse(AppHost.describe(users), AppHost.describe(users).contains(FRIEND));
		assertFalse(((List<?>) server.lookup("sensor-users").get("members")).contains(FRIEND));
	}

	@Test
	public void leaveASensorSharedWithYou() {
		server.addSensor(OWNER, "sensor-leave");
		// FRIEND signs in and leaves the sensor. The server records slave_user_drop_device, and
		// the owner is still a member afterwards.
		Devices.share(server, "sensor-leave", FRIEND, true);
		Activity main = signIn(FRIEND, "secret2");
		Activity detail = openSensorDetail(main, "sensor-leave");
		detail.findViewById(R.id.btn_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
		AppHost.follow(detail, 3);
		assertTrue(server.calls().contains("slave_user_drop_device"));
		assertFalse(((List<?>) server.lookup("sensor-leave").get("members")).contains(FRIEND));
		assertTrue(((List<?>) server.lookup("sensor-leave").get("members")).contains(OWNER));
	}

	// ---- the ways in ----

	/** Logs in; this account has been through the gesture guide before. */
	private static Activity signIn(String user, String password) {
		Activity main = AppHost.signIn(user, password);
		// Stores false under the account number followed by is_first_set for the account signed
		// in.
		CommonUtils.saveBooleanConfig(main.getApplicationContext(), user + "is_first_set", false);
		return main;
	}

	/** Logged in as the owner: the lock's screen, then its users (the gesture guide already done). */
	private Activity lockUsers(String uuid) {
		Activity main = signIn(OWNER, "secret1");
		Activity lock = open(main, uuid);
		assertEquals(LockerViewActivity.class, lock.getClass());
		// The users screen is opened from the lock screen's iv_sor_manager button, with up to 4
		// passed to follow.
		lock.findViewById(R.id.iv_sor_manager).performClick();
		Activity users = AppHost.follow(lock, 4);
		assertEquals(AuthUserListActivity.class, users.getClass());
		return users;
	}

	private Activity chooseFor(String uuid) {
		Activity users = lockUsers(uuid);
		users.findViewById(R.id.send_sor_iv).performClick();
		Activity choose = AppHost.follow(users, 3);
		assertEquals(ChooseAuthUserActivity.class, choose.getClass());
		return choose;
	}

	private Activity sensorDetail(String deviceId) {
		return openSensorDetail(signIn(OWNER, "secret1"), deviceId);
	}

	private Activity openSensorDetail(Activity main, String deviceId) {
		Activity sensor = open(main, deviceId);
		assertEquals(DeviceViewActivity.class, sensor.getClass());
		sensor.findViewById(R.id.iv_dev_info).performClick();
		Activity detail = AppHost.follow(sensor, 3);
		assertEquals(DeviceDetailActivity.class, detail.getClass());
		// The extra follow lets the detail screen load its members before it is returned.
		AppHost.follow(detail, 2);
		return detail;
	}

	private Activity reopenUser(Activity users) {
		// Lets the users list settle after the info screen closes, then opens row 0 again.
		AppHost.follow(users, 2);
		((ListView) users.findViewById(R.id.auth_user_list)).performItemClick(null, 0, 0);
		Activity info = AppHost.follow(users, 3);
		assertEquals(AuthUserInfoActivity.class, info.getClass());
		return info;
	}

	/** Taps the device's row of the main list. */
	private static Activity open(Activity main, String id) {
		ListView list = (ListView) main.findViewById(R.id.Lv_device);
		int position = deviceRow(main, id);
		// Requires a match after row 0, so the test fails with the screen's description both when
		// the id is missing (-1) and when it matches row 0.
		assertTrue(AppHost.describe(main), position > 0);
		list.performItemClick(null, position, 0);
		return AppHost.follow(main, 3);
	}

	/**
	 * Returns the first main-list position whose AccountInfo user id equals id, or -1 when none
	 * does.
	 */
	private static int deviceRow(Activity main, String id) {
		ListView list = (ListView) main.findViewById(R.id.Lv_device);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AccountInfo && id.equals(((AccountInfo) item).getUserId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Polls until from has started a screen or the time runs out. Each pass runs AppHost.follow
	 * with 0, idles the main looper and sleeps 50 ms, so seconds 3 gives a 3000 ms deadline and at
	 * most about 60 passes. The 1000L keeps the product a long. getNextStartedActivity removes the
	 * intent it returns, and null at the deadline fails the test.
	 */
	private static Intent next(Activity from, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			AppHost.follow(from, 0);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertNotNull(next);
		return next;
	}

	private static int lockRow(AuthDeviceListActivity list, String uuid) {
		for (int i = 0; i < list.lockItems.size(); i++) {
			// Casts each item of the activity's lockItems to AuthDeviceItem and its device to
			// DeviceInfoBase to compare uuids. Returns -1 when there is no match.
			if (uuid.equals(((com.norbetro.dingding.device.DeviceInfoBase) ((AuthDeviceItem) list.lockItems.get(i)).device).getUuid())) {
				return i;
			}
		}
		return -1;
	}

	private static int sensorRow(AuthorSensorUserListActivity list, String id) {
		// Compares the device id of each entry in the activity's rows list; -1 when none matches.
		for (int i = 0; i < list.rows.size(); i++) {
			if (id.equals(list.rows.get(i).device.getId())) {
				return i;
			}
		}
		return -1;
	}

	/** The shown row of a list, laid out. */
	private static android.view.View row(ListView list, int position) {
		// Measuring with 0, 0 leaves both sizes unspecified. Laying out at 480 by 2000 pixels
		// makes the ListView create its children, which are indexed from the first visible
		// position. A position outside the laid-out rows gives null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The phone book: contact 7, "Li Lei", with one number. */
	public static class PhoneBook extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true lets the provider serve queries once Robolectric has created it.
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers by path prefix: contact 7's name and id, its one phone number when the first
			// selection argument is 7, and Li Lei for a phone lookup of FRIEND. Any other query
			// gets an empty cursor with a single _id column, never null.
			String path = uri.getPath();
			if (path.startsWith("/contacts/7")) {
				MatrixCursor people = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
				people.addRow(new Object[] {"Li Lei", "7"});
				return people;
			}
			if (path.startsWith("/data/phones") && args != null && "7".equals(args[0])) {
				MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
				phones.addRow(new Object[] {"+86 138-0000-0002"});
				return phones;
			}
			if (path.startsWith("/phone_lookup/") && uri.getLastPathSegment().equals(FRIEND)) {
				MatrixCursor names = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
				names.addRow(new Object[] {"Li Lei"});
				return names;
			}
			return new MatrixCursor(new String[] {"_id"});
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Reads a TextView's text from a whole screen; the overload below reads it from a single list
	 * row.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
