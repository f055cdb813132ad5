/*
 * Drives the app under Robolectric from its launcher activity. serve() clears the app's
 * singletons, records uncaught thread exceptions and starts a CloudServer on loopback, pointing
 * the app at it through system properties. launch() binds a real DeviceDataService and starts the
 * launcher intent; follow() then idles the looper and starts each activity the current one asks
 * for. signIn, tap and describe drive and read the screen; a thread death recorded in died fails
 * follow().
 */
package com.norbetro.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.dingding.service.DeviceDataService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

/**
 * The app's host: starts the manifest's launcher activity in Robolectric, with DeviceDataService
 * bound for real, follows every activity the app starts, and prints the screen it reaches.
 * Run it with: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	/** An exception that ended a thread of the app's since serve(): on a phone it ends the app. */
	private static volatile Throwable died;

	@Test
	public void run() throws IOException {
		// serve() must come before launch(), so that the singletons are reset and the server
		// properties are set when the app starts.
		CloudServer server = serve();
		Activity screen = launch(15);
		System.out.println(describe(screen));
		server.stop();
	}

	/**
	 * Starts the servers' stand-in on loopback and points the app at it. The app's singletons
	 * outlive a test's Application, so they start afresh; the phone has Bluetooth LE.
	 */
	public static CloudServer serve() throws IOException {
		// Each listed class must have a static field named instance, or the reflection fails with
		// IllegalStateException.
		for (String type : new String[] { "DeviceManager", "model.DataManager", "util.WifiHelper", "ui.ActivityStack",
				"CallbackRegistry", "lbs.LbsManager", "data.BleManager", "EntryRegistry", "device.DeviceInfoManager" }) {
			try {
				Field field = Class.forName("com.norbetro.dingding." + type).getDeclaredField("instance");
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("android.hardware.bluetooth_le", true);
		died = null;
		// The handler only records the exception; follow() checks died after each idle step and
		// turns it into an AssertionError.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died = e);
		CloudServer server = new CloudServer().start(0);
		System.setProperty("dingding.server", server.baseUrl());
		// This is the property DiscoveryService reads, so its packets go only to loopback.
		System.setProperty("dingding.wifi.target", "127.0.0.1");
		return server;
	}

	/** From the launcher, logs in through the login screen; returns the screen reached. */
	public static Activity signIn(String userName, String password) {
		Activity login = launch(15);
		((EditText) login.findViewById(R.id.et_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		// The click's work runs during follow's looper idling, not inside performClick.
		login.findViewById(R.id.btn_login).performClick();
		return follow(login, 15);
	}

	/** Runs the app from its launcher for at most the given seconds; returns the screen reached. */
	public static Activity launch(int seconds) {
		Application app = RuntimeEnvironment.getApplication();
		DeviceDataService service = Robolectric.buildService(DeviceDataService.class).create().get();
		// Registers the service's binder, so when the app binds to DeviceDataService it gets this
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceDataService.class),
				service.onBind(new Intent(app, DeviceDataService.class)));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return follow(start(launcher), seconds);
	}

	/**
	 * Idles the main looper (and lets worker threads run) while following the activities started:
	 * for at most the given seconds, or until 1.5 s pass after a new screen without another.
	 */
	public static Activity follow(Activity current, int seconds) {
		// Example with 15 seconds: the loop ends by 15 s from now, or 1.5 s after the last new
		// activity. If no activity ever starts, changed stays -1 and the full 15 s are used.
		long end = System.currentTimeMillis() + seconds * 1000L;
		long changed = -1;
		while (System.currentTimeMillis() < end) {
			// Each round advances the looper's clock by 100 ms; the 20 ms real sleep lets worker
			// threads make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (died != null) {
				throw new AssertionError("a thread of the app died", died);
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			// An intent without a component cannot be turned into an activity class here, so it is
			// skipped.
			if (next != null && next.getComponent() != null) {
				current = start(next);
				changed = System.currentTimeMillis();
			} else if (changed > 0 && System.currentTimeMillis() - changed > 1500) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, so its views exist when
			// it is returned.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Touches the screen at the view's centre, as a finger does: the touch goes to whatever the
	 * window shows there, so a view with no area, or one that another view covers, gets nothing.
	 */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events use window coordinates and go to the root view, so normal hit testing
		// decides which view receives them.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling afterwards runs anything the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity's name, the texts it shows and the last toast. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			out.append("Toast: ").append(toast).append('\n');
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their texts are listed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
