/*
 * Checks where sign-in leads and what a failed or incomplete login shows. A CloudServer with one
 * account is started before each test and stopped after it. Two tests sign in through
 * AppHost.signIn and check which screen they reach, which depends on whether the account has a
 * device. The other two launch the login screen, fill its fields and click the button;
 * server.calls() records each request, so its contents show whether the attempt stopped before the
 * server was asked.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount("13800000001", "secret1");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void userWithoutDevicesLandsOnAddDevice() {
		Activity screen = AppHost.signIn("13800000001", "secret1");
		// The account has no device on the server, so sign-in ends on the add-device entry instead
		// of the device list.
		assertEquals(AddDeviceEntryActivity.class, screen.getClass());
	}

	@Test
	public void userWithADeviceLandsOnTheDeviceList() {
		server.addDevice("13800000001", "lock-0001", "102001001");
		Activity screen = AppHost.signIn("13800000001", "secret1");
		assertEquals(MainListActivity.class, screen.getClass());
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheFailureText() {
		Activity screen = AppHost.launch(15);
		((EditText) screen.findViewById(R.id.et_username)).setText("13800000001");
		((EditText) screen.findViewById(R.id.et_pwd)).setText("wrong");
		screen.findViewById(R.id.btn_login).performClick();
		// Once AppHost.follow lets the attempt settle, the app is still on the login screen. The
		// server saw login1 then login2 and nothing after, and no login is stored.
		assertEquals(LoginActivity.class, AppHost.follow(screen, 3).getClass());
		assertEquals("[login1, login2]", server.calls().toString());
		assertEquals(screen.getString(R.string.toast_login_fail), ShadowToast.getTextOfLatestToast().toString());
		assertFalse(AccountUtils.isLoggedIn(screen));
	}

	@Test
	public void emptyFieldsAskForThePhoneThenThePassword() {
		Activity login = AppHost.launch(15);
		// Both input fields must span the whole content view; this is checked before anything is
		// typed.
		int screen = login.findViewById(android.R.id.content).getWidth();
		assertEquals(screen, login.findViewById(R.id.et_username).getWidth());
		assertEquals(screen, login.findViewById(R.id.et_pwd).getWidth());
		((EditText) login.findViewById(R.id.et_username)).setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.toast_input_phone_hint), ShadowToast.getTextOfLatestToast().toString());
		((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.toast_input_pwd_hint), ShadowToast.getTextOfLatestToast().toString());
		// Neither click reached the server. The empty phone is refused first, then a phone with no
		// password gets the password hint.
		assertEquals("[]", server.calls().toString());
	}
}
