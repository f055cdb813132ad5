package com.norbetro.dingding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.service.DeviceDataBinder;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.MainListActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Background;
import standin.CloudServer;

/**
 * Push (Baidu, Xiaomi), DeviceDataService and home/away. Push messages arrive as the SDK stand-ins
 * deliver them (a broadcast the manifest routes to the app's receivers); the services the receivers
 * start are handed to the running DeviceDataService, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private static final String USER = "13800000001";
	private static final String SENSOR = "00112233445566778899";
	private CloudServer server;
	private Application app;

	@Before
	public void serve() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AppHost.serve();
		server.addAccount(USER, "secret1");
		server.addSensor(USER, SENSOR);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void loginRegistersThePushIdsWithBothServers() {
		AppHost.signIn(USER, "secret1");
		Map<String, String> ids = Background.pushInfo(server, USER);
		// pushInfo is null until the app has posted its push ids; the recorded calls are the
		// failure message, so a missing registration shows what was sent instead.
		assertNotNull(server.calls().toString(), ids);
		String bound = app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getString("user_id", null);
		assertEquals(bound, ids.get("PushUserID"));
		// Exactly two push_info calls, one for each server and no repeats.
		assertEquals(2, Collections.frequency(server.calls(), "push_info"));
	}

	@Test
	public void alertInTheBackgroundIsNotifiedAndAcknowledged() {
		DeviceDataService service = signedInService();
		// An empty process list means the app is not in front, so the alert must take the
		// notification path and not a dialog.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		baiduMessage(3, SENSOR, 1400000000L);
		deliverStartedServices(service);

		// The notification is looked up under id 3, the same number as the event sent.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		// the service's text for event 3 (the device's name, then "left open") replaces the push title
		assertTrue(shadowOf(notification).getContentTitle().toString().endsWith("忘记关了"));
		// The tap target is saved inside the PendingIntent; it must open MainListActivity with
		// jump_from set to 2.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("jump_from", 0));
		// acknowledged to the lock server and the sensor server
		waitFor(() -> Background.pushAcks(server, USER).size() == 2);
		// The acks go out off the main thread, so the wait above must see both before comparing;
		// each has the form device/event/time, here SENSOR/3/1400000000, once per server.
		String ack = SENSOR + "/3/1400000000";
		assertEquals("[" + ack + ", " + ack + "]", Background.pushAcks(server, USER).toString());
	}

	@Test
	public void deviceOfflineInTheForegroundShowsADialogAndRefreshesTheList() {
		DeviceDataService service = signedInService();
		// This package is listed as a foreground process, so the offline event must show a dialog
		// and not a notification.
		foreground();
		baiduMessage(6, SENSOR, 1400000001L);
		deliverStartedServices(service);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("设备状态", text(dialog, R.id.ding_dialog_title));
		// Scans every broadcast sent so far; only the device-offline action counts as the list
		// refresh.
		boolean refresh = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			refresh |= "com.norbetro.dingding.broadcast.device.offline".equals(sent.getAction());
		}
		assertTrue(refresh);
	}

	@Test
	public void sharedDeviceInTheForegroundOffersTheList() {
		DeviceDataService service = signedInService();
		foreground();
		baiduMessage(7, SENSOR, 1400000002L);
		deliverStartedServices(service);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("接收到一个新授权设备", text(dialog, R.id.ding_dialog_message));
		// The dialog's right button must start MainListActivity.
		dialog.findViewById(R.id.dialog_button_right).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void xiaomiMessageOpensTheListOrTheAddress() {
		// The same intent is sent twice. Without url it opens the list with the device and event,
		// and the eventid string "2" arrives as the int 2. Once url is added, the message opens
		// the address instead.
		Intent message = new Intent(com.xiaomi.mipush.sdk.PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		message.setPackage(app.getPackageName());
		message.putExtra("deviceid", SENSOR);
		message.putExtra("eventid", "2");
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SENSOR, next.getStringExtra("device_id"));
		assertEquals(2, next.getIntExtra("event_id", 0));

		message.putExtra("url", "http://vendor.example/news");
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://vendor.example/news", next.getDataString());
	}

	@Test
	public void baiduNotificationClickOpensTheAddress() {
		Intent click = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK);
		click.setPackage(app.getPackageName());
		// The extra's JSON nests a second custom_content object inside, with the address under
		// Detail.url.
		click.putExtra("custom_content", "{\"custom_content\":{\"title\":\"news\",\"Detail\":{\"url\":\"http://vendor.example/news\"}}}");
		app.sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://vendor.example/news", next.getDataString());
	}

	@Test
	public void serviceRestartedWithoutAnIntentKeepsRunning() {
		DeviceDataService service = signedInService();
		// The return value 1 is Service.START_STICKY; a null intent must neither crash the service
		// nor turn BLE off.
		assertEquals(1, service.onStartCommand(null, 0, 1));
		assertTrue(service.isBleAvailable());
	}

	@Test
	public void homeAndAwayFollowThePhonesPosition() throws Exception {
		// the sensor's home position as dev_conf keeps it when the app sets the sensor up
		server.setProp(SENSOR, "latitude", "39.909");
		server.setProp(SENSOR, "longitude", "116.397");
		DeviceDataService service = signedInService();
		// Waits until the device list holds the sensor, so its stored home position is there
		// before the phone's position is checked against it.
		waitFor(() -> DeviceInfoManager.getInstance(app).getDevice(SENSOR) != null);

		// 0.0002° of latitude is about 22 m, and 0.0001° of longitude at 40° is about 8.5 m,
		// giving roughly 25 m.
		phoneAt(39.9092, 116.3971); // about 25 m from the sensor
		connectivityChanged(service);
		// inHome stays 0 until the app reports; the first move must produce the home value 1.
		waitFor(() -> Background.inHome(server, SENSOR, USER) != 0);
		assertEquals(1, Background.inHome(server, SENSOR, USER));
		waitFor(() -> DeviceInfoManager.getInstance(app).getDevice(SENSOR).isOwnerAtHome());

		// 39.93 - 39.909 = 0.021° of latitude, about 2.3 km north; the next report must be 2.
		phoneAt(39.93, 116.397); // more than 2 km away
		connectivityChanged(service);
		waitFor(() -> Background.inHome(server, SENSOR, USER) == 2);
		assertEquals(2, Background.inHome(server, SENSOR, USER));
	}

	// ---- helpers ----

	/** Logs in from the launcher; returns the running DeviceDataService. */
	private DeviceDataService signedInService() {
		AppHost.signIn(USER, "secret1");
		// A one-element array lets the anonymous connection hand the service out; it is filled
		// only when the idle below runs the callback.
		final DeviceDataService[] bound = new DeviceDataService[1];
		app.bindService(new Intent(app, DeviceDataService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = ((DeviceDataBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		shadowOf(Looper.getMainLooper()).idle();
		// Start requests made during login are delivered now, so each test begins with a service
		// that has already handled them.
		deliverStartedServices(bound[0]);
		return bound[0];
	}

	private void foreground() {
		// A single foreground entry for this package; the background test sets an empty list
		// instead.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		processes.add(process);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	/** A Baidu pass-through message of type 1 as the push server sends it. */
	private void baiduMessage(int event, String deviceId, long time) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		intent.setPackage(app.getPackageName());
		// The message JSON is built by hand. For event 3 and time 1400000000, Detail becomes
		// {"DeviceID":SENSOR,"Event":3,"Time":1400000000,"Code":0}, and the event number also goes
		// into the description.
		intent.putExtra("message", "{\"title\":\"alert\",\"description\":\"event " + event + "\","
				+ "\"custom_content\":{\"Type\":1,\"Detail\":{\"DeviceID\":\"" + deviceId + "\",\"Event\":" + event
				+ ",\"Time\":" + time + ",\"Code\":0}}}");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the start requests for DeviceDataService to the running instance. */
	private void deliverStartedServices(DeviceDataService service) {
		// Drains the shadow's queue of started services. Intents for any other service are
		// dropped, and every delivery uses start id 1.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent() != null
					&& DeviceDataService.class.getName().equals(started.getComponent().getClassName())) {
				service.onStartCommand(started, 0, 1);
			}
		}
		// Idles after the last delivery so work the service posted to the main thread runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void phoneAt(double latitude, double longitude) {
		// Only a last known GPS location is set; no location updates are sent.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The system's connectivity broadcast, routed by the manifest to DingBroadcastReceiver. */
	private void connectivityChanged(DeviceDataService service) throws Exception {
		// the service acts when the network type changed since the last broadcast
		Field last = DeviceDataService.class.getDeclaredField("lastNetworkType");
		last.setAccessible(true);
		// The field is static (set on null). Writing 5 before each broadcast means every call
		// starts from the same stored network type, which the second move in the home test relies
		// on.
		last.set(null, 5);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's start request is then delivered to the service.
		deliverStartedServices(service);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) {
		// Polls for at most 5 s of real time; on timeout it returns quietly and the caller's next
		// assertion reports the failure.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round moves the main looper on by 50 ms of fake time, then sleeps 20 ms of real
			// time so worker threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
