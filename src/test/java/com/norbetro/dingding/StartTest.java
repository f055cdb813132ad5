package com.norbetro.dingding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norbetro.dingding.ui.LoginActivity;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.dingding.util.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount("13800000000", "secret1");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void launcherOpensLoginWhenLoggedOut() {
		Activity screen = AppHost.launch(15);
		assertEquals(LoginActivity.class, screen.getClass());
	}

	@Test
	public void launcherOpensMainListWhenLoggedIn() {
		// The account gets a device, because a signed-in account without devices lands on
		// AddDeviceEntryActivity instead of the list.
		server.addDevice("13800000000", "LK00000000000000001", "102001001");
		AccountUtils.saveUserName(RuntimeEnvironment.getApplication(), "13800000000");
		AccountUtils.saveAccessToken(RuntimeEnvironment.getApplication(), server.openSession("13800000000"));
		Activity screen = AppHost.launch(15);
		assertEquals(MainListActivity.class, screen.getClass());
	}
}
