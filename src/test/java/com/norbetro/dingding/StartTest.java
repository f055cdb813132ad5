package com.norbetro.dingding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norbetro.dingding.ui.LoginActivity;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.dingding.util.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoginWhenLoggedOut() {
		Activity screen = AppHost.launch(15);
		assertEquals(LoginActivity.class, screen.getClass());
	}

	@Test
	public void launcherOpensMainListWhenLoggedIn() {
		AccountUtils.saveUserName(RuntimeEnvironment.getApplication(), "13800000000");
		AccountUtils.saveAccessToken(RuntimeEnvironment.getApplication(), "token");
		Activity screen = AppHost.launch(15);
		assertEquals(MainListActivity.class, screen.getClass());
	}
}
