/*
 * Subclasses call showMessage or sendStatusCode from any thread; both queue a Message on one
 * Handler created with the activity. showOnUiThread and dismissLoading wrap their dialog work in
 * runOnUiThread, while showToast uses its Toast directly and so belongs on the UI thread.
 * Subclasses that override onCreate, onDestroy, onResume or onStop must call super, because the
 * receiver registration and the "is_active" writes happen there.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.LoadingDialog;
import com.norbetro.dingding.util.CommonUtils;

import java.util.List;

/**
 * Base for the app's screens: hides the title bar, registers each instance with ActivityStack,
 * listens for screen-off and keeps the "is_active" config flag in step with whether one of the
 * app's own activities is in front.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity {

	private static boolean appActive = false;

	/**
	 * Called once from onCreate and undone in onDestroy; the filter holds only ACTION_SCREEN_OFF.
	 */
	private void registerScreenOffReceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, intentFilter);
	}

	/**
	 * Returns true only when the top activity of the frontmost task comes from this app's package.
	 * getRunningTasks(1) asks for one task and entry 0 is read, so the list is expected to hold at
	 * least one.
	 */
	private boolean isTopActivityOwnPackage() {
		boolean result = false;
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo task = taskList.get(0);
		String currTopPack = task.topActivity.getPackageName();
		if (!TextUtils.isEmpty(currTopPack)) {
			if (currTopPack.equals(getPackageName())) {
				result = true;
			}
		}
		return result;
	}

	public void showOnUiThread(String title, String msg) {
		runOnUiThread(new ProgressDialogShower(this, title, msg));
	}

	protected void dismissLoading() {
		runOnUiThread(new ProgressDialogDismisser(this));
	}

	private Toast toast = null;

	/**
	 * Both showMessage overloads post what=0 with the text in obj. The String overload drops null
	 * or empty text, but this one always posts.
	 */
	protected void showMessage(int resId) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = getString(resId);
		handler.sendMessage(msg);
	}

	protected void startWithSlideIn() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	protected void showMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Both showToast overloads reuse one Toast made on the first call, so each call swaps that
	 * instance's text instead of creating another.
	 */
	public void showToast(int msg) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}

	protected void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}

	/**
	 * Posts what=1 with the code in arg1, the form notifyFailure and subclasses use.
	 */
	protected void sendStatusCode(int statusCode) {
		Message message = new Message();
		message.what = 1;
		message.arg1 = statusCode;
		handler.sendMessage(message);
	}

	protected void notifyFailure() {
		int statusCode = 4007;
		sendStatusCode(statusCode);
	}

	LoadingDialog dialog = null;
	/**
	 * Built during field initialisation, so it binds to the Looper of the thread constructing the
	 * activity, the main thread; messages from worker threads are handled there.
	 */
	private Handler handler = new BaseActivityHandler(this);

	protected void finishWithSlideOut() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	final BroadcastReceiver screenOffReceiver = new InactiveReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which subclasses call after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		ActivityStack.getInstance().addActivity(this);
		registerScreenOffReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Written on every resume, so coming back from another app sets the flag to true again.
		CommonUtils.saveBooleanConfig(
				getApplicationContext(), "is_active", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Moving between this app's own screens leaves the flag true; it is cleared only when
		// another package's activity is on top.
		if (!isTopActivityOwnPackage()) {
			CommonUtils.saveBooleanConfig(
					getApplicationContext(), "is_active", false);
			appActive = false;
		}
	}
}
