/*
 * Tests drive the app's add-device screens under Robolectric against a CloudServer obtained before
 * each test, covering the choice of device type, binding a gateway or lock by scanning a QR code,
 * and joining a Wi-Fi sensor to the network. Each test signs in through AppHost, then moves from
 * screen to screen by tapping buttons and starting the intent the previous screen queued. It then
 * checks the server's stored device state and its log of calls. A scan is simulated by raising the
 * camera preview's surface callbacks and handing the screen one synthetic NV21 frame built by
 * qrFrame.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CloudServer;
import standin.WifiSensor;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	/**
	 * USER signs in in every test here; OTHER only owns the gateway, lock or sensor that the
	 * refusal tests expect USER to be turned away from.
	 */
	static final String USER = "13800000006";
	static final String OTHER = "13800000007";
	/**
	 * The gateway scan refuses LOCK_SN and a ten-character prefix of GATEWAY_SN, so the app tells
	 * the two serials apart by their content.
	 */
	static final String GATEWAY_SN = "cnjl00a0b1c2d3e4f5g6";
	static final String LOCK_SN = "lkjl01a0b1c2d3e4f5g6";

	/**
	 * A new server is obtained in serve before each test and stopped in stop after it.
	 */
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount(USER, "secret6");
		server.addAccount(OTHER, "secret7");
		// the phone is on vibrate: the scan screen vibrates without its beep (Robolectric's
		// MediaPlayer cannot open the raw resource's file descriptor without --add-opens java.io)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// a phone with Bluetooth LE, as the lock's key needs
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void chooseWhatToAdd() {
		// With no devices yet, signing in lands on the add-device entry screen rather than the
		// device list.
		Activity entry = AppHost.signIn(USER, "secret6");
		assertEquals(AddDeviceEntryActivity.class, entry.getClass());
		ListView list = (ListView) entry.findViewById(R.id.device_type_list);
		// The three rows are, in order, lock, sensor and gateway, as the picks below show.
		assertEquals(3, list.getAdapter().getCount());

		// Each pick only reads the intent the row queued; only the gateway's intent is started
		// here.
		Intent lock = pick(entry, 0);
		assertEquals(CameraActivity.class.getName(), lock.getComponent().getClassName());
		// The lock row goes straight to the camera, marked with jump_from 1, while the gateway
		// reaches the camera only through its guide.
		assertEquals(1, lock.getIntExtra("jump_from", 0));
		Intent sensor = pick(entry, 1);
		assertEquals(WaitPressLongActivity.class.getName(), sensor.getComponent().getClassName());
		assertTrue(sensor.getBooleanExtra("sensor_reg", false));
		Intent gateway = pick(entry, 2);
		assertEquals(AddDeviceGuideActivity.class.getName(), gateway.getComponent().getClassName());
		Activity guide = AppHost.start(gateway);
		assertEquals(entry.getString(R.string.title_wait_center_plugin), title(guide));
	}

	@Test
	public void sensorScreenLeftAtOnceWithNoWifiAsksNothing() {
		Activity entry = AppHost.signIn(USER, "secret6");
		// The screen is built through a controller so the test can destroy it directly after
		// leaving.
		ActivityController<WaitPressLongActivity> wait = Robolectric.buildActivity(WaitPressLongActivity.class, pick(entry, 1)).setup();
		// Dialogs shown so far are counted, so the final check compares against this baseline
		// rather than zero.
		int shown = ShadowDialog.getShownDialogs().size();
		AppHost.tap(wait.get().findViewById(R.id.ll_left_btn));
		wait.destroy();
		// One second of looper time lets any delayed dialog be posted before the count is
		// compared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bindGatewayByItsQrCode() {
		Activity camera = openGatewayScan();
		Activity screen = scan(camera, GATEWAY_SN);
		// A gateway nobody owns binds, and the app returns to the device list.
		assertEquals(MainListActivity.class, screen.getClass());
		Map<String, Object> gateway = server.lookup(GATEWAY_SN);
		assertEquals(USER, gateway.get("owner"));
		assertEquals(Boolean.TRUE, gateway.get("registered"));
		// Gateway types here start with 101, as in the "101001001" used when seeding gateways;
		// locks use "102001001".
		assertTrue(((String) gateway.get("type")).startsWith("101"));
		// Binding the user and finishing registration must both have reached the server.
		assertTrue(server.calls().containsAll(Arrays.asList("bind_user_device", "register_finish")));
	}

	@Test
	public void scanningGoesOnAfterTheScreenComesBack() {
		Activity guide = AppHost.start(pick(AppHost.signIn(USER, "secret6"), 2));
		AppHost.tap(guide.findViewById(R.id.ll_right_btn));
		// the scan screen is paused (onPause releases the camera) and comes back
		Activity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(guide).getNextStartedActivity())
				.setup().pause().resume().get();
		// A scan on the resumed screen must still bind the gateway.
		assertEquals(MainListActivity.class, scan(camera, GATEWAY_SN).getClass());
	}

	@Test
	public void codeOfAnotherKindIsRefused() {
		Activity camera = openGatewayScan();
		// a lock's code where a gateway's is asked for, and a code too short
		for (String code : new String[] { LOCK_SN, "cnjl00a0b1" }) {
			scan(camera, code);
			// The refusal message is formatted with the scanned text itself.
			assertEquals(camera.getString(R.string.hint_sn_invalide, code), dialogText());
			// After a refusal, a fresh scan screen is opened for the next code.
			camera = openGatewayScanFrom(camera);
		}
		// Neither refused code may reach the binding call.
		assertFalse(server.calls().contains("bind_user_device"));
	}

	@Test
	public void gatewayBoundByAnotherUserIsRefused() {
		// The gateway is seeded under its own id and given GATEWAY_SN as its sn property, so a
		// lookup by serial finds OTHER's device.
		server.addDevice(OTHER, "gw-other", "101001001");
		server.setProp("gw-other", "sn", GATEWAY_SN);
		Activity camera = openGatewayScan();
		Activity screen = scan(camera, GATEWAY_SN);
		// The refused scan leaves the app on the camera screen.
		assertEquals(CameraActivity.class, screen.getClass());
		// The refusal message names the owning account's number.
		assertEquals("该网关已被" + OTHER + "绑定", dialogText());
		// The refusal must not change who owns the gateway.
		assertEquals(OTHER, server.lookup(GATEWAY_SN).get("owner"));
	}

	@Test
	public void addLockToOneOfTheGatewaysWithOwnerPassword() {
		// USER already owns one gateway, gw-1.
		server.addDevice(USER, "gw-1", "101001001");
		Activity main = AppHost.signIn(USER, "secret6");
		assertEquals(MainListActivity.class, main.getClass());
		AppHost.tap(main.findViewById(R.id.ll_right_btn));
		// The list's right button queues the add-device entry screen.
		Activity entry = AppHost.start(shadowOf(main).getNextStartedActivity());
		Activity camera = AppHost.start(pick(entry, 0));
		Activity choose = scan(camera, LOCK_SN);
		assertEquals(ChooseCenterActivity.class, choose.getClass());
		ListView centers = (ListView) choose.findViewById(R.id.center_list);
		// With one gateway owned, the chooser lists two rows; picking row 0 puts the lock under
		// gw-1, as the parent check below shows.
		assertEquals(2, centers.getAdapter().getCount());
		centers.performItemClick(centers.getAdapter().getView(0, null, centers), 0, 0);
		Activity guide = AppHost.start(shadowOf(choose).getNextStartedActivity());
		AppHost.tap(guide.findViewById(R.id.ll_right_btn));
		Activity owner = AppHost.follow(guide, 12);
		assertEquals(AddOwnerPasswordActivity.class, owner.getClass());
		((EditText) owner.findViewById(R.id.et_new_pwd)).setText("135790");
		AppHost.tap(owner.findViewById(R.id.ll_right_btn));
		Activity screen = AppHost.follow(owner, 70);
		assertEquals(MainListActivity.class, screen.getClass());
		Map<String, Object> lock = server.lookup(LOCK_SN);
		assertEquals(USER, lock.get("owner"));
		assertEquals("gw-1", lock.get("parent"));
		assertEquals(Boolean.TRUE, lock.get("registered"));
		// The owner's password is stored under key 999, the id the server's lists give the owner
		// password.
		assertTrue(((Map<?, ?>) lock.get("passwords")).containsKey(999));
		// the device list now holds the new lock
		assertNotNull(DeviceInfoManager.getInstance(screen).getLocker((String) lock.get("uuid")));
	}

	@Test
	public void lockWithoutGatewayBindsTheGatewayFirst() {
		Activity entry = AppHost.signIn(USER, "secret6");
		Activity choose = scan(AppHost.start(pick(entry, 0)), LOCK_SN);
		assertEquals(ChooseCenterActivity.class, choose.getClass());
		// With no gateway owned, the chooser opens a dialog; its right button leads to the
		// gateway's guide.
		assertEquals(choose.getString(R.string.addlock_notify_hint), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
		Activity guide = AppHost.start(shadowOf(choose).getNextStartedActivity());
		AppHost.tap(guide.findViewById(R.id.ll_right_btn));
		Activity camera = AppHost.start(shadowOf(guide).getNextStartedActivity());
		// the gateway is bound, and the lock's guide opens on it
		Activity lockGuide = scan(camera, GATEWAY_SN);
		assertEquals(AddDeviceGuideActivity.class, lockGuide.getClass());
		assertEquals(choose.getString(R.string.title_scan_lock), title(lockGuide));
		// The lock's guide gets the newly bound gateway's uuid as center_id and the scanned lock
		// serial as device_id.
		assertEquals(server.lookup(GATEWAY_SN).get("uuid"), lockGuide.getIntent().getStringExtra("center_id"));
		assertEquals(LOCK_SN, lockGuide.getIntent().getStringExtra("device_id"));
		assertEquals(USER, server.lookup(GATEWAY_SN).get("owner"));
	}

	@Test
	public void lockBoundByAnotherUserIsRefused() {
		server.addDevice(USER, "gw-1", "101001001");
		server.addDevice(OTHER, "lock-other", "102001001");
		server.setProp("lock-other", "sn", LOCK_SN);
		Activity main = AppHost.signIn(USER, "secret6");
		// The guide is opened directly with the same extras the scan path gives it, skipping the
		// camera.
		Intent intent = new Intent(main, AddDeviceGuideActivity.class);
		// device_type comes from DeviceInfoManager so it matches whatever the app itself uses for
		// locks.
		intent.putExtra("device_type", DeviceInfoManager.getInstance(main).getLockType());
		intent.putExtra("center_id", "gw-1");
		intent.putExtra("device_id", LOCK_SN);
		Activity guide = AppHost.start(intent);
		AppHost.tap(guide.findViewById(R.id.ll_right_btn));
		AppHost.follow(guide, 2);
		// A lock owned by someone else gives both a dialog and a failure toast.
		assertEquals(guide.getString(R.string.toast_lock_has_binded), dialogText());
		assertEquals(guide.getString(R.string.toast_bind_lock_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(OTHER, server.lookup(LOCK_SN).get("owner"));
	}

	@Test
	public void wifiSensorJoinsTheNetwork() throws Exception {
		// The sensor is set to accept only HomeAP with wifi-pass and reports to this test's
		// server; finally stops it even when an assertion fails.
		WifiSensor sensor = new WifiSensor("sensor-1", "HomeAP", "wifi-pass", server.baseUrl()).start();
		try {
			Activity config = openNetConfig();
			// The network name is filled in from the Wi-Fi connection that openNetConfig set up.
			assertEquals("HomeAP", ((EditText) config.findViewById(R.id.et_netname)).getText().toString());
			((EditText) config.findViewById(R.id.et_netpwd)).setText("wifi-pass");
			AppHost.tap(config.findViewById(R.id.ll_right_btn));
			Activity initial = AppHost.follow(config, 15);
			assertEquals(DeviceInitialActivity.class, initial.getClass());
			// The sensor has registered before the initial-setup screen is checked.
			assertTrue(sensor.registered());
			((RadioGroup) initial.findViewById(R.id.radio_group_position)).check(R.id.rb_window);
			AppHost.tap(initial.findViewById(R.id.ll_right_btn));
			Activity screen = AppHost.follow(initial, 5);
			assertEquals(MainListActivity.class, screen.getClass());
			Map<String, Object> state = server.lookup("sensor-1");
			assertEquals(USER, state.get("owner"));
			// The window button is stored as dev_pos "2".
			assertEquals("2", state.get("dev_pos"));
			assertEquals("HomeAP", state.get("ssid"));
			// Registration also records a location.
			assertTrue(state.containsKey("latitude") && state.containsKey("longitude"));
		} finally {
			sensor.stop();
		}
	}

	@Test
	public void wifiSensorOfAnotherUserNamesItsOwner() throws Exception {
		// sensor-1 is already registered to OTHER before it joins the network.
		server.addSensor(OTHER, "sensor-1");
		WifiSensor sensor = new WifiSensor("sensor-1", "HomeAP", "wifi-pass", server.baseUrl()).start();
		try {
			Activity config = openNetConfig();
			((EditText) config.findViewById(R.id.et_netpwd)).setText("wifi-pass");
			AppHost.tap(config.findViewById(R.id.ll_right_btn));
			Activity screen = AppHost.follow(config, 10);
			// The app stays on the Wi-Fi screen and names the owner.
			assertEquals(NetConfigActivity.class, screen.getClass());
			assertEquals(config.getString(R.string.has_owner_hint, OTHER), dialogText());
			// The sensor's owner is left unchanged.
			assertEquals(OTHER, server.lookup("sensor-1").get("owner"));
		} finally {
			sensor.stop();
		}
	}

	@Test
	public void wifiSensorThatNeverRegistersShowsTheFailure() throws Exception {
		WifiSensor sensor = new WifiSensor("sensor-1", "HomeAP", "wifi-pass", server.baseUrl()).start();
		try {
			Activity config = openNetConfig();
			((EditText) config.findViewById(R.id.et_netpwd)).setText("wrong-pass");
			AppHost.tap(config.findViewById(R.id.ll_right_btn));
			// the app polls 10 times, 3 s apart, then shows its failure dialog
			long end = System.currentTimeMillis() + 40000;
			// Following one step at a time stops as soon as the server has seen the tenth
			// registration query.
			while (Collections.frequency(server.calls(), "query_regist_device") < 10 && System.currentTimeMillis() < end) {
				AppHost.follow(config, 1);
			}
			// Two more steps let the failure dialog appear after the last poll.
			AppHost.follow(config, 2);
			assertEquals(config.getString(R.string.net_config_fail_hint2), dialogText());
			assertFalse(sensor.registered());
			// A device that never registered has no record, so lookup returns null.
			assertEquals(null, server.lookup("sensor-1"));
		} finally {
			sensor.stop();
		}
	}

	// ---- helpers ----

	/** The phone on the Wi-Fi network HomeAP; from the app's start: "add device", sensor, "next": the Wi-Fi screen. */
	private Activity openNetConfig() {
		// Each call resets the remembered network on NetConfigActivity, because it is static and
		// outlives a single screen.
		Context app = RuntimeEnvironment.getApplication();
		// a fresh process: no network remembered
		NetConfigActivity.lastNetName = null;
		NetConfigActivity.lastNetPassword = null;
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeAP");
		shadowOf(info).setBSSID("02:00:00:00:01:00");
		// WifiManager reports HomeAP as the current connection, which supplies the prefilled
		// network name.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// ConnectivityManager reports a connected Wi-Fi network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity entry = AppHost.signIn(USER, "secret6");
		Activity wait = AppHost.start(pick(entry, 1));
		assertEquals(WaitPressLongActivity.class, wait.getClass());
		// One step is followed on the wait screen before its next button is tapped.
		AppHost.follow(wait, 1);
		AppHost.tap(wait.findViewById(R.id.ll_right_btn));
		Activity config = AppHost.start(shadowOf(wait).getNextStartedActivity());
		assertEquals(NetConfigActivity.class, config.getClass());
		return config;
	}

	/** From the app's start, logged in: "add device", gateway, the guide's "next": the gateway scan screen. */
	private Activity openGatewayScan() {
		Activity entry = AppHost.signIn(USER, "secret6");
		return openGatewayScanFrom(entry);
	}

	/**
	 * An explicit intent to the entry screen works from any activity, including a camera screen
	 * left after a refused scan.
	 */
	private Activity openGatewayScanFrom(Activity any) {
		Intent intent = new Intent(any, AddDeviceEntryActivity.class);
		Activity entry = AppHost.start(intent);
		Activity guide = AppHost.start(pick(entry, 2));
		AppHost.tap(guide.findViewById(R.id.ll_right_btn));
		Activity camera = AppHost.start(shadowOf(guide).getNextStartedActivity());
		// The gateway guide's next button must lead to the camera screen.
		assertEquals(CameraActivity.class, camera.getClass());
		return camera;
	}

	private Intent pick(Activity entry, int position) {
		ListView list = (ListView) entry.findViewById(R.id.device_type_list);
		// The row's view comes from the adapter, and the position is also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The queued intent is returned unstarted, so callers can check its extras or start it
		// themselves.
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/**
	 * Shows the camera a QR code holding text: the preview's surface comes up, and one NV21
	 * preview frame of the camera's preview size goes to the preview callback the screen set.
	 * Returns the screen reached.
	 */
	static Activity scan(Activity activity, String text) {
		// The cast fails at once if the given screen is not the camera screen.
		CameraActivity camera = (CameraActivity) activity;
		CameraPreview preview = findPreview(camera);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Each registered callback hears surfaceCreated, as it would from a real surface.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Format 0 and a 640×480 size are reported to the callbacks.
		holder.emitSurfaceChanged(0, 640, 480);
		// Robolectric's fake holder has no Surface, so CameraPreview.surfaceChanged stops at its
		// guard: start the preview with the screen's own callback as it would
		camera.camera.setPreviewCallback(camera.previewCallback);
		camera.camera.startPreview();
		// The frame is sized from the camera's own preview size, so its byte count is what the
		// callback expects.
		Camera.Size size = camera.camera.getParameters().getPreviewSize();
		shadowOf(camera.camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
		// Up to 3 steps are followed to reach whatever screen the scan leads to.
		return AppHost.follow(camera, 3);
	}

	static CameraPreview findPreview(Activity camera) {
		android.widget.FrameLayout frame = (android.widget.FrameLayout) camera.findViewById(R.id.cameraPreview);
		// The preview is the first child of the cameraPreview frame.
		return (CameraPreview) frame.getChildAt(0);
	}

	/** An NV21 frame (luminance plane, then neutral chroma) with the QR code of text in its middle. */
	static byte[] qrFrame(String text, int width, int height) {
		// NV21 uses width*height luma bytes plus half that for chroma; 640×480 gives 307200 +
		// 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 leaves the chroma neutral; the luma plane is overwritten below.
		Arrays.fill(frame, (byte) 128);
		// The code takes three quarters of the shorter side: for 640×480 that is 480*3/4 = 360
		// pixels.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		} catch (Exception e) {
			// The checked encoding exception becomes unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		// The code is centred: left = (640-360)/2 = 140 and top = (480-360)/2 = 60, leaving a
		// white margin around it.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels outside the square are light, so the code has a clear border to be found
				// against.
				boolean dark = x >= left && x < left + side && y >= top && y < top + side
						&& matrix.get(x - left, y - top);
				// Only the luma plane is written, since index y*width+x stays below width*height.
				frame[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	static String title(Activity activity) {
		// The screen's title bar text, read from the view R.id.title.
		return ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	/** The message of the dialog last shown. */
	static String dialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must exist and still be showing, so a dismissed dialog fails the
		// check.
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return ((android.widget.TextView) dialog.findViewById(R.id.ding_dialog_message)).getText().toString();
	}
}
