/*
 * Tests the device list screen and the pages opened from it, against a server seeded before each
 * test with a gateway "Hub", a lock "Front door" and a sensor "Window" for ME. Tests sign in
 * through AppHost, click rows or tap buttons, then check the class of the intent the screen
 * started through started, which never builds the activity. row finds a list position by display
 * name. openDrawer taps the drawer button and draws frames until the drawer's slide has run. The
 * update offer is cleared before and after each test, so only the test that publishes one sees it.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.kirin.StatUpdateAgent;
import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.AccountInfo;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import standin.Devices;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	static final String ME = "13800000001";
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		// Clears any update offer left over, so screens in other tests show no new-version prompt.
		StatUpdateAgent.publishUpdate(null);
		server = AppHost.serve();
		server.addAccount(ME, "secret1");
		// Each device is added by id and type, then given its display name through
		// Devices.setDevice.
		server.addDevice(ME, "101001001a", "101001001");
		Devices.setDevice(server, "101001001a", "Hub", true, 100);
		server.addDevice(ME, "102001001a", "102001001");
		Devices.setDevice(server, "102001001a", "Front door", true, 80);
		server.addSensor(ME, "sensor-1");
		Devices.setDevice(server, "sensor-1", "Window", true, 90);
	}

	@After
	public void stop() {
		StatUpdateAgent.publishUpdate(null);
		server.stop();
	}

	/** The class of the activity the screen started last (not built). */
	static Class<?> started(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A missing intent or component returns null, so the caller's assertEquals fails instead
		// of throwing; the intent is removed from the shadow's queue.
		return next == null || next.getComponent() == null ? null : DeviceScreensTest.classOf(next);
	}

	static int row(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			// Only AccountInfo rows are matched, and the first row with the name wins.
			if (row instanceof AccountInfo && name.equals(((AccountInfo) row).getName())) {
				return i;
			}
		}
		// -1 when no row carries the name.
		return -1;
	}

	@Test
	public void listShowsLocksGatewaysSensorsAndOpensTheirScreens() {
		Activity list = AppHost.signIn(ME, "secret1");
		assertEquals(MainListActivity.class, list.getClass());
		ListView rows = (ListView) list.findViewById(R.id.Lv_device);
		// The click passes no view, only the position row found.
		rows.performItemClick(null, row(rows, "Front door"), 0);
		assertEquals(LockerViewActivity.class, started(list));
		rows.performItemClick(null, row(rows, "Hub"), 0);
		assertEquals(CenterViewActivity.class, started(list));
		rows.performItemClick(null, row(rows, "Window"), 0);
		assertEquals(DeviceViewActivity.class, started(list));
	}

	@Test
	public void sensorWithAnEmptyCoordinateLeavesTheOthersListed() {
		server.addSensor(ME, "sensor-2");
		Devices.setDevice(server, "sensor-2", "Door", true, 90);
		server.setProp("sensor-2", "latitude", "");
		server.setProp("sensor-2", "longitude", "116.397");
		Activity list = AppHost.signIn(ME, "secret1");
		ListView rows = (ListView) list.findViewById(R.id.Lv_device);
		// Window must still be listed although sensor-2's latitude is empty; describe gives the
		// failure message.
		assertTrue(AppHost.describe(list), row(rows, "Window") > 0);
	}

	@Test
	public void refreshShowsADeviceAddedMeanwhile() {
		MainListActivity list = (MainListActivity) AppHost.signIn(ME, "secret1");
		ListView rows = (ListView) list.findViewById(R.id.Lv_device);
		// Back door is absent before the server gains it.
		assertEquals(-1, row(rows, "Back door"));
		server.addDevice(ME, "102001001b", "102001001");
		Devices.setDevice(server, "102001001b", "Back door", true, 80);
		// The refresh is called directly, and following the screen lets the reload complete.
		list.onRefresh();
		AppHost.follow(list, 2);
		assertTrue(AppHost.describe(list), row(rows, "Back door") > 0);
	}

	@Test
	public void backTwiceLeaves() {
		Activity list = AppHost.signIn(ME, "secret1");
		// The first back press leaves the screen open; only the second finishes it.
		list.onBackPressed();
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void drawerAndTitleBarOpenTheirPages() {
		Activity list = AppHost.signIn(ME, "secret1");
		AppHost.tap(list.findViewById(R.id.ll_right_btn));
		assertEquals(AddDeviceEntryActivity.class, started(list));
		int[] rows = { R.id.rl_account, R.id.rl_activities, R.id.rl_mall, R.id.rl_aboutdding };
		// Parallel to rows: rl_activities and rl_mall both open DingShopActivity.
		Class<?>[] pages = { AccountActivity.class, DingShopActivity.class, DingShopActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// The drawer is opened before every tap.
			openDrawer(list);
			AppHost.tap(list.findViewById(rows[i]));
			assertEquals(pages[i], started(list));
		}
	}

	/**
	 * Touches the title bar's left button; the drawer slides in while frames are drawn, so the
	 * window is drawn some 40 times, 16 ms apart, as a phone's frames would.
	 */
	static void openDrawer(Activity list) {
		AppHost.tap(list.findViewById(R.id.ll_left_btn));
		// One 360×640 bitmap is reused as the canvas for every frame.
		Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		// 40 frames of 16 ms let about 640 ms of animation run.
		for (int i = 0; i < 40; i++) {
			list.getWindow().getDecorView().draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void newVersionPromptsAndBadgesTheDrawer() {
		HashMap<String, String> release = new HashMap<String, String>();
		release.put("buildid", "99999");
		release.put("version", "9.9");
		release.put("appurl", "http://store.example/app.apk");
		release.put("note", "fixes");
		// The published release is what the screen finds at sign-in.
		StatUpdateAgent.publishUpdate(release);
		Activity list = AppHost.signIn(ME, "secret1");
		// The new-version badge shows and a prompt dialog is open.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_version_new).getVisibility());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
	}

	@Test
	public void gatewayListOpensGatewayDetail() {
		Activity list = AppHost.signIn(ME, "secret1");
		Activity centers = AppHost.start(new Intent(list, CenterListActivity.class));
		assertTrue(AppHost.describe(centers).contains("Hub"));
		ListView rows = (ListView) centers.findViewById(R.id.center_list);
		// Row 0 is the only gateway, Hub.
		rows.performItemClick(null, 0, 0);
		assertEquals(CenterDetailActivity.class, started(centers));
	}
	@Test
	public void deviceManagementListsLocksAndGatewaysAndOpensTheirSharing() {
		Activity main = AppHost.signIn(ME, "secret1");
		Activity settings = AppHost.start(new Intent(main, SettingsActivity.class));
		AppHost.tap(settings.findViewById(R.id.rl_devmng));
		Activity devices = AppHost.follow(settings, 2);
		assertEquals(DeviceListActivity.class, devices.getClass());
		String shown = AppHost.describe(devices);
		assertTrue(shown, shown.contains("Front door") && shown.contains("Hub"));
		((ListView) devices.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
		Intent choose = shadowOf(devices).getNextStartedActivity();
		assertEquals(ChooseAuthUserActivity.class, DeviceScreensTest.classOf(choose));
		assertEquals("102001001a", choose.getStringExtra("uuid"));
		((ListView) devices.findViewById(R.id.center_list)).performItemClick(null, 0, 0);
		// Row 0 of center_list carries the gateway's uuid.
		assertEquals("101001001a", shadowOf(devices).getNextStartedActivity().getStringExtra("uuid"));
	}
}
