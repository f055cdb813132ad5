/*
 * Screen that asks the signed-in user for the gesture pattern. Pattern events go to
 * UnlockPatternCallback. attemptCount, countDownTimer, handler and the wrong-pattern and
 * clear-pattern runnables are package-visible, so helper classes in this package can read and
 * change them. A forgotten pattern leads through dialogs to logout or relogin, and when no pattern
 * is stored the user is sent to create one instead.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.net.EmptyParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.way.view.LockPatternView;
import com.norbetro.way.view.PatternCallback;

import java.util.HashMap;

/**
 * 手势解锁类
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	LockPatternView lockPatternView;

	TextView hintText;
	private TextView forgetView;

	Animation shakeAnimation;

	/**
	 * Starts at 0 for each screen instance; nothing in this class changes it.
	 */
	int attemptCount = 0;

	/**
	 * Null until a countdown is started elsewhere; onDestroy cancels it only when set.
	 */
	CountDownTimer countDownTimer = null;
	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);

		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(patternListener);
		lockPatternView.setTactileFeedbackEnabled(true);

		hintText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		// The hint line starts out showing the saved user name.
		hintText.setText(AccountUtils.getUserName(getApplicationContext()));
		forgetView = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		forgetView.setOnClickListener(this);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_SET_GESTURE_PWD);
		titleBar.setTitle("请输入手势密码");
		titleBar.setLeftClickListener(new UnlockGestureBackClickListener(this));
		titleBar.setRightTextVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Clears the per-user flag whose key is the user name plus "gesture_confirm" (user "user1"
		// gives "user1gesture_confirm"), then opens the main list; super is not called, so this
		// screen is not finished here.
		CommonUtils.saveBooleanConfig(this.getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"gesture_confirm", false);
		
		Intent intent = new Intent(UnlockGesturePasswordActivity.this,
				MainListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, not only in onCreate, so a pattern removed while this screen
		// was in the background still redirects to creation; finishing keeps back from returning
		// here.
		if(!NorbetroApplication.getInstance().getWayController().isGesturePwdSet()){
			startActivity(new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class));
			UnlockGesturePasswordActivity.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (countDownTimer != null) {
			countDownTimer.cancel(); // 取消倒计时
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gesturepwd_unlock_forget:
			showForgetGestureDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 提示用户注销并重新登录
	 */

	private void showForgetGestureDialog() {
		// Cancelable variant: the user may back out, and the relogin button is handled by
		// GestureResetConfirmListener.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setMessage(R.string.forget_gesture_logout_hint)
				.setCancelable(true)
				.setPositiveButton(R.string.relogin,
						new GestureResetConfirmListener(this))
				.setNegativeButton(R.string.cancel, new UnlockGestureLogoutCancelListener(this));
		builder.create().show();
	}
	
	

	/**
	 * 提示用户注销并重新登录，不可取消
	 */
	final void showForcedReloginDialog() {
		// Same message as the forget dialog but not cancelable, so the only way out is the relogin
		// button handled by GestureClearConfirmListener.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setMessage(R.string.forget_gesture_logout_hint)
				.setCancelable(false)
				.setPositiveButton(R.string.relogin,
						new GestureClearConfirmListener(this));
		builder.create().show();
	}

	/**
	 * 注销
	 */
	final void logout() {
		// The token is read before the login check so it can be sent with the logout request.
		String token = AccountUtils.getAccessToken(this);
		if (!AccountUtils.isLoggedIn(this)) {
			relogin();
		}
		HashMap params = new HashMap();
		params.put("AccessToken", token);
		EmptyParser parser = new EmptyParser();
		// Shows a loading indicator; LogoutResultCallback receives the asynchronous result, with a
		// 5000 ms timeout.
		showOnUiThread("", getString(R.string.loading_logout));
		HttpUtils.getAsync(this, "https://passport.doorlock.example:443", "logout",
				params, parser, 5000, new LogoutResultCallback(this));
	}
	
	/**
	 * 重新登录
	 */

	final void relogin() {
		// 清除accessToken
		AccountUtils.clearAccessToken(this);
		// The token is cleared and every activity on ActivityStack finished before the login
		// screen starts, so no earlier screen stays behind it.
		showMessage(R.string.toast_hint_relogin);
		ActivityStack.getInstance().finishAll();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	
	
	Runnable wrongPatternRunnable = new StartCountdownRunnable(this);

	/**
	 * 接收Pattern回调
	 */
	protected PatternCallback patternListener = new UnlockPatternCallback(this);
	
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, the main thread for
	 * an activity, so runnables posted to it run where views may be touched.
	 */
	Handler handler = new Handler();
	/**
	 * 延时重置pattern
	 */
	Runnable clearPatternRunnable = new ResetGestureRunnable(this);
	

}
