/*
 * Settings screen for the gesture lock: it shows whether the lock is on for the current user and
 * asks for the login password before switching it or resetting the pattern. A tap on the status
 * switch or on the reset row records the requested action in the static pendingMode, then opens a
 * password dialog whose listeners are given this activity. verifyUser is the first login step; it
 * posts the user name to login1 and passes the user name and password on to SecretLoginCallback.
 * loginWithPassword is the second step and posts to login2. onResume rebuilds the views each time,
 * so the switch always reflects the stored config.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kirin.PostChoiceListener;
import com.norbetro.common.crypto.Md5Util;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.AccessTokenParser;
import com.norbetro.dingding.net.SecretParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GestureActivity extends BaseActivity implements View.OnClickListener, PostChoiceListener{
	/**
	 * Marker values for pendingMode: one stands for a tap on the status switch, the other for a
	 * tap on the reset row.
	 */
	static String switchModeKey = "gesture_switch_mode";
	static String setModeKey = "gesture_set_mode";
	/**
	 * Static, so the chosen action is shared by every instance and stays set until the next tap
	 * overwrites it.
	 */
	static String pendingMode = "";
	private RelativeLayout gestureLayout;
	RelativeLayout resetLayout;
	TextView statusText;
	private TitleBar titleView;
	
	/**
	 * Empty: the response is ignored.
	 */
	@Override
	public void PostUpdateChoiceResponse(JSONObject jsonData) {
	}
	
	/**
	 * The raw password is not posted; instead the hex MD5 of the secret followed by the password
	 * goes to login2 with the user name and an OS tag. The timeout is 5000 ms, the reply is parsed
	 * by AccessTokenParser and the result is handed to LoginSuccessCallback.
	 */
	final void loginWithPassword(String username , String rawPwd , String secret) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("UserName", username);
		String rst = Md5Util.md5Hex( (secret+rawPwd).getBytes() , false);
		map.put("Password", rst);
		map.put("OSID",CommonUtils.getOsVersionTag());
		HttpUtils.postAsync(this, "https://passport.lockservice.example:443", "login2", map, new AccessTokenParser(), 5000, new LoginSuccessCallback(this));
	}
	
	private void setupViews() {
		gestureLayout = (RelativeLayout) findViewById(R.id.rl_getsture_pwd);
		resetLayout = (RelativeLayout) findViewById(R.id.rl_reset_gesture_pwd);
		gestureLayout.setOnClickListener(this);
		resetLayout.setOnClickListener(this);

		statusText = (TextView) findViewById(R.id.tv_status);
		
		statusText.setOnClickListener(this);
		// When the lock is on, the switch shows the open icon and the reset row is visible; when
		// off, the reset row is INVISIBLE, so it still keeps its space in the layout.
		String username = AccountUtils.getUserName(getApplicationContext());
		if(CommonUtils.getBooleanConfig(getApplicationContext(), username+"getsture_pwd_is_open")){
			statusText.setBackgroundResource(R.drawable.more_btn_open_icon);
			resetLayout.setVisibility(View.VISIBLE);
		}else{
			statusText.setBackgroundResource(R.drawable.more_btn_close_icon);
			resetLayout.setVisibility(View.INVISIBLE);
		}	

		titleView = new TitleBar(this, TitleBarType.TITLE_VIEW_SETTING);
		titleView.setLeftClickListener(new GestureCloseClickListener(this));
		titleView.setTitle(R.string.title_gesture_pwd);
	}
	
	Handler uiHandler = new GestureHandler(this);
	/**
	 * Cancelable dialog with a text input; the OK and Cancel listeners are both given this
	 * activity.
	 */
	private void showPasswordDialog(){
		AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(this);
		dlgBuilder.setMessage(R.string.input_login_pwd)
		.setCancelable(true)
		.setEditText(true, getString(R.string.password), true)
		.setPositiveButton(R.string.ok , new GestureDialogOkListener(this))
		.setNegativeButton(R.string.cancel , new GestureDialogCancelListener(this));		
		dlgBuilder.create().show();
	}
	/**
	 * 登陆第一步
	 * @param username
	 * @param password
	 */
	protected void verifyUser(String username , String password) {
		SecretParser secretParser = new SecretParser();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("UserName", username);
		// A loading message is shown before the 5000 ms request is posted.
		showOnUiThread("", this.getString(R.string.loading_login));
		HttpUtils.postAsync(this, "https://passport.lockservice.example:443", "login1",map,secretParser,5000, new SecretLoginCallback(this, username, password));
	}
	
	@Override
	public void onBackPressed() {		
		// Closes with a slide-to-the-right animation; overridePendingTransition has to follow
		// finish to apply to this exit.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both taps first record which action was asked for, then ask for the login password.
			case R.id.rl_reset_gesture_pwd:
				pendingMode = setModeKey;
				showPasswordDialog();
	            break;
			case R.id.tv_status :
				pendingMode = switchModeKey;
				showPasswordDialog();
	            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_pwd);
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		// -1 is MATCH_PARENT, so the window fills the screen height.
		localLayoutParams.height = -1; // 高度占满屏幕
		getWindow().setAttributes(localLayoutParams); // 设置界面的大小
        // 设置位置
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取窗口当前的参数值
		// Pins the window to the top-left corner with no offset.
		layoutParams.y = 0;
		layoutParams.x = 0;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		getWindow().setAttributes(layoutParams);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so the switch and reset row pick up
		// config changes made while the user was away.
		setupViews();
	}

}
