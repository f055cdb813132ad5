/*
 * Both tests set up the same case: an owner's device shared with a friend who has an account. They
 * open that device's detail screen from the main list, a sensor through its info icon and a
 * gateway through its title-bar button. The kept ActivityController goes to renameFriend, which
 * goes from the member strip into the nickname editor and back, then builds the friend's row
 * afresh so the assertion sees what the strip shows after the screen resumes. signIn, open and
 * memberRow find screens and rows by ids, never by fixed positions.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.AccountInfo;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;
import standin.Devices;

/** A member's nickname on a device (UserNickNameEditActivity), from the app's start through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class MemberNicknameTest {
	/**
	 * OWNER is the account signed in and owns every device here; FRIEND only ever appears as a
	 * member added through Devices.share.
	 */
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
	public void renameASensorMemberShowsInTheDetailStrip() {
		server.addSensor(OWNER, "sensor-nick");
		Devices.share(server, "sensor-nick", FRIEND, true);
		Activity sensor = open(signIn(), "sensor-nick");
		// The detail screen is built by hand from the intent the sensor screen started, so its
		// controller can be paused and resumed inside renameFriend.
		sensor.findViewById(R.id.iv_dev_info).performClick();
		ActivityController<DeviceDetailActivity> detail = Robolectric.buildActivity(DeviceDetailActivity.class,
				shadowOf(sensor).getNextStartedActivity()).setup();
		assertEquals("Grandma", renameFriend(detail, "Grandma"));
	}

	@Test
	public void renameAGatewayMemberShowsInTheDetailStrip() {
		server.addDevice(OWNER, "center-nick", "101001001");
		Devices.share(server, "center-nick", FRIEND, true);
		Activity center = open(signIn(), "center-nick");
		// Unlike the sensor, the gateway's detail screen is reached through the title bar's right
		// button.
		AppHost.tap(center.findViewById(R.id.ll_right_btn));
		ActivityController<CenterDetailActivity> detail = Robolectric.buildActivity(CenterDetailActivity.class,
				shadowOf(center).getNextStartedActivity()).setup();
		assertEquals("Neighbour Kofi", renameFriend(detail, "Neighbour Kofi"));
	}

	/**
	 * On a detail screen, taps the friend in the member strip, gives the nickname in the editor and
	 * confirms; returns the name the strip shows for the friend when the screen comes back.
	 */
	private static String renameFriend(ActivityController<?> detail, String nickname) {
		// Gives the detail screen time to fill its member strip before the strip is searched.
		AppHost.follow(detail.get(), 2);
		AdapterView<?> strip = (AdapterView<?>) detail.get().findViewById(R.id.hlv_users);
		int friend = memberRow(strip, FRIEND);
		// When the friend is missing, the failure message is AppHost.describe's account of the
		// screen.
		assertTrue(AppHost.describe(detail.get()), friend >= 0);

		strip.performItemClick(null, friend, 0);
		Activity nick = AppHost.follow(detail.get(), 2);
		assertEquals(UserNickNameEditActivity.class, nick.getClass());
		// The editor shows the tapped member's account, which proves the friend's row was the one
		// clicked.
		assertEquals(FRIEND, ((TextView) nick.findViewById(R.id.tv_account)).getText().toString());
		((EditText) nick.findViewById(R.id.et_phone_number)).setText(nickname);
		AppHost.tap(nick.findViewById(R.id.ll_right_btn));
		// Confirming the nickname closes the editor.
		assertTrue(nick.isFinishing());

		// Pausing and resuming the detail screen brings it back as a user returning to it would.
		// The friend's position is looked up again instead of reusing the earlier index.
		detail.pause().resume();
		AppHost.follow(detail.get(), 2);
		// getView with no view to recycle builds a new row from the adapter's current data, so the
		// name read is the one shown now.
		View row = strip.getAdapter().getView(memberRow(strip, FRIEND), null, strip);
		return ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString();
	}

	private static Activity signIn() {
		Activity main = AppHost.signIn(OWNER, "secret1");
		// Stores false under the account number followed by is_first_set, so screens opened after
		// this skip that account's first-time set-up.
		CommonUtils.saveBooleanConfig(main.getApplicationContext(), OWNER + "is_first_set", false);
		return main;
	}

	/** Taps the device's row of the main list. */
	private static Activity open(Activity main, String id) {
		// Rows are matched by AccountInfo.getUserId, and items of other types are skipped. When no
		// row matches, the test fails with the screen's description.
		ListView list = (ListView) main.findViewById(R.id.Lv_device);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AccountInfo && id.equals(((AccountInfo) item).getUserId())) {
				list.performItemClick(null, i, 0);
				return AppHost.follow(main, 3);
			}
		}
		throw new AssertionError(AppHost.describe(main));
	}

	/**
	 * Returns the first strip position whose Member id equals id, or -1 when none does. Items that
	 * are not Member are skipped.
	 */
	private static int memberRow(AdapterView<?> strip, String id) {
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			Object item = strip.getAdapter().getItem(i);
			if (item instanceof Member && id.equals(((Member) item).id)) {
				return i;
			}
		}
		return -1;
	}
}
