package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norbetro.dingding.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		System.out.println(server.calls() + "\n" + AppHost.describe(screen));
		assertEquals(AddDeviceEntryActivity.class, screen.getClass());
	}
}
