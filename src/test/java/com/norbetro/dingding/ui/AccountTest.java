/*
 * Tests the account flows in Robolectric through the app's screens: registration, password
 * recovery and change, nickname, head picture, logout, a token taken by another login, and the
 * gesture password. Screens come from AppHost, and CloudServer records the calls made and the SMS
 * codes sent. until polls the main looper for up to five seconds, so asynchronous server answers
 * can land before each check. draw turns cell numbers into touch events on LockPatternView.
 * logInElsewhere posts login1 and login2 straight to the server to take the app's token away.
 */
package com.norbetro.dingding.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.dingding.AppHost;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.way.view.LockPatternView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

import org.robolectric.shadows.ShadowInstrumentation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.MediaScanner;

/** The account jobs, from the app's start through the real screens, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String USER = "13800000001";
	/**
	 * Created for each test in serve with one account, USER / secret1, and stopped afterwards.
	 */
	private CloudServer server;

	@Before
	public void serve() throws Exception {
		server = AppHost.serve();
		server.addAccount(USER, "secret1");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void registerWithSmsCodeAndServicePage() {
		Activity login = AppHost.launch(15);
		login.findViewById(R.id.btn_reg).performClick();
		Activity regist = AppHost.follow(login, 2);
		assertEquals(RegistActivity.class, regist.getClass());

		AppHost.tap(regist.findViewById(R.id.tv_hint_service));
		Activity page = AppHost.start(shadowOf(regist).getNextStartedActivity());
		assertEquals(ServicePageActivity.class, page.getClass());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadedUrl().endsWith("protocal.html"));

		type(regist, R.id.et_username, "13900000002");
		regist.findViewById(R.id.btn_get).performClick();
		// The get button stays disabled after the code request, so the lambda returns null while
		// the button is enabled and "" once it is disabled, which ends the wait.
		until(() -> regist.findViewById(R.id.btn_get).isEnabled() ? null : "");
		// The code the server recorded for this number, typed back in as a user would.
		String code = server.sentCode("13900000002");
		type(regist, R.id.et_pwd, "newpass1");
		type(regist, R.id.et_verify, code);
		regist.findViewById(R.id.btn_ok).performClick();
		Activity next = AppHost.follow(regist, 10);
		assertEquals(AddDeviceEntryActivity.class, next.getClass());
		assertTrue(server.calls().contains("reg2"));
		assertEquals("13900000002", AccountUtils.getUserName(next));
	}

	@Test
	public void registerWithWrongCodeSaysSo() {
		Activity login = AppHost.launch(15);
		login.findViewById(R.id.btn_reg).performClick();
		Activity regist = AppHost.follow(login, 2);
		type(regist, R.id.et_username, "13900000002");
		regist.findViewById(R.id.btn_get).performClick();
		until(() -> regist.findViewById(R.id.btn_get).isEnabled() ? null : "");
		String code = server.sentCode("13900000002");
		type(regist, R.id.et_pwd, "newpass1");
		// Always differs from the sent code: if that code is "1234", "4321" is typed instead.
		type(regist, R.id.et_verify, code.equals("1234") ? "4321" : "1234");
		regist.findViewById(R.id.btn_ok).performClick();
		// Waits until the latest toast is the wrong-code text.
		until(() -> regist.getString(R.string.toast_verify_code_wrong).equals(toast()) ? "" : null);
		AppHost.tap(regist.findViewById(R.id.login_back_img));
		assertTrue(regist.isFinishing());
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() {
		Activity login = AppHost.launch(15);
		AppHost.tap(login.findViewById(R.id.tv_hint));
		Activity find = AppHost.follow(login, 2);
		assertEquals(FindPwdActivity.class, find.getClass());
		type(find, R.id.et_username, USER);
		find.findViewById(R.id.btn_get).performClick();
		until(() -> find.findViewById(R.id.btn_get).isEnabled() ? null : "");
		String code = server.sentCode(USER);
		type(find, R.id.et_verify, code);
		type(find, R.id.et_newpwd, "newpass1");
		find.findViewById(R.id.btn_ok).performClick();
		Activity back = AppHost.follow(find, 5);
		assertEquals(LoginActivity.class, back.getClass());
		// Only the new password must sign in, and it must lead to the add-device entry screen.
		assertEquals(AddDeviceEntryActivity.class, signInOn(back, USER, "newpass1").getClass());
	}

	@Test
	public void changePasswordFromTheAccountScreen() throws Exception {
		Activity account = openAccount();
		AppHost.tap(account.findViewById(R.id.rl_reset_pwd));
		Activity reset = AppHost.follow(account, 2);
		assertEquals(ResetPwdActivity.class, reset.getClass());
		type(reset, R.id.et_oldpwd, "secret1");
		type(reset, R.id.et_newpwd, "newpass1");
		type(reset, R.id.et_newpwd2, "newpass1");
		reset.findViewById(R.id.btn_ok).performClick();
		// The reset screen finishes only after the server has answered.
		until(() -> reset.isFinishing() ? "" : null);
		assertEquals(reset.getString(R.string.toast_reset_pwd_success), toast());
		// Checks the new password at the server itself; post fails if ErrNo is not 0.
		logInElsewhere(USER, "newpass1");
	}

	@Test
	public void accountScreenShowsTheAccountAndChangesTheNickname() {
		Activity account = openAccount();
		assertEquals(USER, text(account, R.id.tv_account));
		AppHost.tap(account.findViewById(R.id.rl_nick_name));
		// Tapping the nickname row opens the edit dialog; its right button submits the text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ding_dialog_edit_text)).setText("Anna");
		dialog.findViewById(R.id.dialog_button_right).performClick();
		until(() -> "Anna".equals(text(account, R.id.tv_nickname)) ? "" : null);
		assertTrue(server.calls().contains("change_nickname"));
		assertEquals(USER, AccountUtils.getUserName(account));
		AppHost.tap(account.findViewById(R.id.ll_left_btn));
		assertTrue(account.isFinishing());
	}

	@Test
	public void headPictureFromCameraIsCroppedAndUploaded() throws Exception {
		// Mounted external storage and a provider under the MediaStore authority let the camera
		// flow get as far as creating its output Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity account = openAccount();
		account.findViewById(R.id.iv_crop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// Writes the picture that the camera would have saved at the output Uri, then reports
		// RESULT_OK.
		writeJpeg((Uri) capture.getParcelableExtra("output"));
		shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);

		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop step also writes its output file before its result comes back.
		writeJpeg((Uri) crop.getParcelableExtra("output"));
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
		// Polls until the server holds a picture, then checks that the Base64 text decodes to a
		// JPEG, which begins with 0xFF 0xD8.
		String picture = until(() -> server.headPicture(USER));
		byte[] jpeg = Base64.getDecoder().decode(picture);
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
	}

	@Test
	public void headPictureFromAlbumGoesToCrop() throws Exception {
		Activity account = openAccount();
		account.findViewById(R.id.iv_crop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// The gallery answers with a content Uri, and the next crop request must carry the same
		// Uri as its data.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(chosen, crop.getData());
	}

	@Test
	public void logOutReturnsToLogin() {
		Activity account = openAccount();
		account.findViewById(R.id.btn_exitum).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
		Activity login = AppHost.follow(account, 5);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(AccountUtils.isLoggedIn(login));
		assertTrue(server.calls().contains("logout"));
		assertEquals(login.getString(R.string.toast_logout_success), toast());
	}

	@Test
	public void tokenTakenByAnotherLoginSendsBackToLogin() throws Exception {
		Activity account = openAccount();
		// A fresh login with the same account makes the app's token stale before it logs out.
		logInElsewhere(USER, "secret1");
		account.findViewById(R.id.btn_exitum).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
		Activity login = AppHost.follow(account, 5);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(login.getString(R.string.toast_hint_relogin), toast());
	}

	@Test
	public void tokenTakenWhileOnTheDeviceListSendsBackToLogin() throws Exception {
		server.addDevice(USER, "lock-0001", "102001001");
		Activity main = AppHost.signIn(USER, "secret1");
		assertEquals(MainListActivity.class, main.getClass());
		logInElsewhere(USER, "secret1");
		((MainListActivity) main).onRefresh();
		// Returns the dialog only once it is showing.
		Dialog dialog = until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog() : null);
		assertEquals(main.getString(R.string.login_occupied_hint),
				((TextView) dialog.findViewById(R.id.ding_dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_button_right).performClick();
		assertEquals(LoginActivity.class, AppHost.follow(main, 3).getClass());
		assertFalse(AccountUtils.isLoggedIn(main));
	}

	@Test
	public void gestureCreatedFromSettingsLocksTheAppWhenItComesBack() {
		Activity gesture = openGestureSettings();
		Activity create = confirmPassword(gesture, R.id.tv_status);
		assertEquals(CreateGesturePasswordActivity.class, create.getClass());
		// Two draws of the same pattern (top row, then the middle-right cell) record it and
		// confirm it, which finishes the create screen.
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
		assertTrue(create.isFinishing());
		// Resumes the settings screen by hand so it rereads the state and shows the reset row.
		resume(gesture);
		assertEquals(View.VISIBLE, gesture.findViewById(R.id.rl_reset_gesture_pwd).getVisibility());

		Activity unlock = comeBackToAGatedScreen(gesture);
		assertEquals(UnlockGesturePasswordActivity.class, unlock.getClass());
		// A three-cell pattern is wrong, so the unlock screen stays; the exact four-cell pattern
		// finishes it.
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2);
		assertFalse(unlock.isFinishing());
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 5);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void forgottenGestureLogsOutToLogin() {
		Activity gesture = openGestureSettings();
		Activity create = confirmPassword(gesture, R.id.tv_status);
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
		Activity unlock = comeBackToAGatedScreen(gesture);
		AppHost.tap(unlock.findViewById(R.id.gesturepwd_unlock_forget));
		// Confirming the forget dialog logs out at the server and returns to login.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
		Activity login = AppHost.follow(unlock, 5);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(AccountUtils.isLoggedIn(login));
		assertTrue(server.calls().contains("logout"));
		assertEquals(login.getString(R.string.toast_logout_success), toast());
	}

	@Test
	public void gestureSwitchesOffAndResets() {
		Activity gesture = openGestureSettings();
		Activity create = confirmPassword(gesture, R.id.tv_status);
		draw(create, R.id.gesturepwd_create_lockview, 0, 3, 6, 7);
		draw(create, R.id.gesturepwd_create_lockview, 0, 3, 6, 7);
		resume(gesture);

		Activity again = confirmPassword(gesture, R.id.rl_reset_gesture_pwd);
		assertEquals(CreateGesturePasswordActivity.class, again.getClass());
		// Three cells are under the minimum of 4, so the screen shows the too-short text.
		draw(again, R.id.gesturepwd_create_lockview, 2, 4, 6);
		assertEquals(again.getString(R.string.lockpattern_recording_incorrect_too_short, 4),
				text(again, R.id.gesturepwd_create_text));
		LockPatternView view = (LockPatternView) again.findViewById(R.id.gesturepwd_create_lockview);
		// Width / 6 is the centre of cell 0 on both axes, since each cell is width / 3 wide.
		float first = view.getWidth() / 6f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first, first, 0));
		assertEquals(again.getString(R.string.lockpattern_recording_inprogress), text(again, R.id.gesturepwd_create_text));
		// Cancels the half-drawn gesture, so the next draws start clean.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, first, first, 0));
		draw(again, R.id.gesturepwd_create_lockview, 2, 4, 6, 7);
		// The last cell differs from the first draw, so the screen stays open; drawing the first
		// pattern again then finishes it.
		draw(again, R.id.gesturepwd_create_lockview, 2, 4, 6, 8);
		assertFalse(again.isFinishing());
		draw(again, R.id.gesturepwd_create_lockview, 2, 4, 6, 7);
		assertTrue(again.isFinishing());
		resume(gesture);

		// Tapping the status row again with the password turns the gesture off, which hides the
		// reset row.
		confirmPassword(gesture, R.id.tv_status);
		assertEquals(View.INVISIBLE, gesture.findViewById(R.id.rl_reset_gesture_pwd).getVisibility());
		ActivityController<ChooseAuthUserActivity> gated = Robolectric.buildActivity(ChooseAuthUserActivity.class,
				new Intent(gesture, ChooseAuthUserActivity.class).putExtra("uuid", "u1")).setup();
		leaveAndComeBack(gated);
		// With the gesture off, coming back to the gated screen starts no activity.
		assertEquals(null, shadowOf(gated.get()).getNextStartedActivity());
	}

	@Test
	public void guideLeadsToCreatingAGesture() {
		AppHost.signIn(USER, "secret1");
		Activity guide = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GuideGesturePasswordActivity.class));
		AppHost.tap(guide.findViewById(R.id.gesturepwd_guide_btn));
		assertTrue(guide.isFinishing());
		Activity create = AppHost.start(shadowOf(guide).getNextStartedActivity());
		assertEquals(CreateGesturePasswordActivity.class, create.getClass());
		draw(create, R.id.gesturepwd_create_lockview, 4, 5, 8, 7);
		draw(create, R.id.gesturepwd_create_lockview, 4, 5, 8, 7);
		assertTrue(create.isFinishing());
	}

	// ---- helpers ----

	/** Logs in from the app's start and opens the account screen from the main list's drawer. */
	private Activity openAccount() {
		Activity entry = AppHost.signIn(USER, "secret1");
		assertEquals(AddDeviceEntryActivity.class, entry.getClass());
		AppHost.tap(entry.findViewById(R.id.ll_left_btn));
		Activity main = AppHost.follow(entry, 2);
		assertEquals(MainListActivity.class, main.getClass());
		main.findViewById(R.id.rl_account).performClick();
		Activity account = AppHost.follow(main, 2);
		assertEquals(AccountActivity.class, account.getClass());
		return account;
	}

	private Activity openGestureSettings() {
		Activity account = openAccount();
		AppHost.tap(account.findViewById(R.id.rl_gesture_pwd));
		Activity gesture = AppHost.follow(account, 2);
		assertEquals(GestureActivity.class, gesture.getClass());
		return gesture;
	}

	/** A gesture-gated screen, left for another app and brought back: the screen that it opens. */
	private static Activity comeBackToAGatedScreen(Activity gesture) {
		ActivityController<ChooseAuthUserActivity> gated = Robolectric.buildActivity(ChooseAuthUserActivity.class,
				new Intent(gesture, ChooseAuthUserActivity.class).putExtra("uuid", "u1")).setup();
		leaveAndComeBack(gated);
		// Starts the activity that the gated screen launched on resume, which is the unlock screen
		// when a gesture is set.
		return AppHost.start(shadowOf(gated.get()).getNextStartedActivity());
	}

	/** Taps the row, answers the password dialog and returns the screen that opens, if any. */
	private Activity confirmPassword(Activity gesture, int row) {
		AppHost.tap(gesture.findViewById(row));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ding_dialog_edit_text)).setText("secret1");
		dialog.findViewById(R.id.dialog_button_right).performClick();
		// Types the account password ("secret1") that serve registered.
		return AppHost.follow(gesture, 3);
	}

	/** The user goes to another app (the launcher is in front) and comes back to the screen. */
	private static void leaveAndComeBack(ActivityController<?> screen) {
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// The launcher is reported as the top task while the screen pauses and stops.
		shadowOf(am).setTasks(Collections.singletonList(home));
		screen.pause().stop();
		// The screen is reported as the top task again before it restarts and resumes.
		home.topActivity = new ComponentName(screen.get(), screen.get().getClass());
		screen.restart().start().resume();
		idle();
	}

	/** The screen comes to the front again after the one it opened has finished. */
	private static void resume(Activity activity) {
		// Calls onResume directly on an activity that was never paused, which is how these tests
		// return to it after a child screen finishes.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		idle();
	}

	/** Draws the cells (0-8, row by row) on the screen's LockPatternView with touch events. */
	private static void draw(Activity activity, int viewId, int... cells) {
		LockPatternView view = (LockPatternView) activity.findViewById(viewId);
		// Cell c sits in column c % 3 and row c / 3; each is touched at its centre, for example
		// cell 5 at (2.5, 1.5) times the cell size.
		float cell = view.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// A DOWN at the first cell and MOVEs at the rest, 50 ms apart in event time.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action,
					(cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell, 0));
		}
		// The UP at the last cell ends the gesture, and idling lets the screen handle it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 50, MotionEvent.ACTION_UP,
				(cells[cells.length - 1] % 3 + 0.5f) * cell, (cells[cells.length - 1] / 3 + 0.5f) * cell, 0));
		idle();
	}

	private static Activity signInOn(Activity login, String user, String password) {
		type(login, R.id.et_username, user);
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.btn_login).performClick();
		// Returns the screen that the login leads to.
		return AppHost.follow(login, 10);
	}

	/** Idles the main looper until the value is there (at most 5 s). */
	private static <T> T until(java.util.function.Supplier<T> value) {
		// Five seconds of wall-clock time bound the polling; each pass also advances the looper by
		// 100 ms.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T v = value.get();
			if (v != null) {
				return v;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Reached on timeout or interrupt; the latest toast usually tells why the value never
		// came.
		throw new AssertionError("timed out; last toast: " + toast());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		// Toast text as a String, or null when no toast has been shown.
		return text == null ? null : text.toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void writeJpeg(Uri uri) throws Exception {
		File file = new File(uri.getPath());
		// Creates the directories the Uri's path needs before writing, since the directory may not
		// exist yet.
		file.getParentFile().mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(file)) {
			// A blank 150×150 bitmap saved as JPEG at quality 90.
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Logs the user in on another phone, straight against the stand-in (login1, login2). */
	private void logInElsewhere(String user, String password) throws Exception {
		// Two steps: login1 returns a Secret, and login2 proves the password as md5(secret +
		// password).
		String secret = post("login1", "UserName=" + user).getString("Secret");
		post("login2", "UserName=" + user + "&Password=" + md5(secret + password));
	}

	private JSONObject post(String method, String form) throws Exception {
		// setDoOutput(true) with a written body makes HttpURLConnection send a POST to
		// baseUrl/method.
		HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/" + method).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = http.getInputStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Any nonzero ErrNo fails the test here rather than in the caller.
			assertEquals(0, answer.getInt("ErrNo"));
			return answer;
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			// Two lower-case hex digits per byte, giving 32 characters for the 16-byte digest.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
