/*
 * Registers a new account in two asynchronous requests. The get button posts reg1 with the user
 * name and SMS as the verify method. The OK button posts reg2 with the user name and an encrypted
 * password built from the entered code, the password and verifyCodePrefix. Each request shows a
 * loading message first and gives its callback this activity. register() sends nothing until
 * verifyCodePrefix holds a value, and onVerifyCodeError clears it. A touch outside the focused
 * text field hides the soft keyboard.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.common.crypto.AesUtil;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.net.VerifyParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.StringUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

public class RegistActivity extends LoginBaseActivity implements
		View.OnClickListener {
	private EditText userNameEdit; // EditText for input username
	private EditText pwdEdit; // EditText for input password
	private EditText verifyEdit; // EditText for input verifycode
	private Button okButton;
	Button verifyCodeButton;
	private ImageView backImage;
	String verifyCodePrefix;
	/**
	 * Gates the get button: while false, taps on btn_get are ignored.
	 */
	boolean canRequestCode = true;
	long codeSentTime = 0;
	private TextView serviceHint;
	private final int flag = 0x00;

	Handler countdownHandler = new RegistHandler(this);

	private void initViews() {
		userNameEdit = (EditText) findViewById(R.id.et_username);
		pwdEdit = (EditText) findViewById(R.id.et_pwd);
		verifyEdit = (EditText) findViewById(R.id.et_verify);
		okButton = (Button) findViewById(R.id.btn_ok);
		verifyCodeButton = (Button) findViewById(R.id.btn_get);
		okButton.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);
		serviceHint = (TextView) findViewById(R.id.tv_hint_service);
		serviceHint.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.login_back_img);
		backImage.setOnClickListener(this);
	}

	private void requestVerifyCode() {
		// Stores the name in the inherited userName field. An empty name only shows a hint and
		// sends nothing.
		userName = userNameEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			showToast(R.string.input_user_name_hint);
		} else {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("UserName", userName);
			para.put("VerifyMethod", "SMS");

			showOnUiThread("", getString(R.string.loading_get_verify));
			// send asyn verify_get request
			HttpUtils.postAsync(this, "https://passport.lock-service.example:443", "reg1", para,
					new VerifyParser(), 5000, new RegistVerifyCodeCallback(this));
		}
	}

	private void register() {
		// Checks run in order and the first failure stops the flow: an empty name, then an invalid
		// password, then an empty code. Next comes a code that is not exactly 4 characters, so
		// "123" and "12345" are both rejected. Last is a missing verifyCodePrefix.
		userName = userNameEdit.getText().toString();
		password = pwdEdit.getText().toString();
		String verify = verifyEdit.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			showToast(R.string.input_user_name_hint);
		} else if (!AccountUtils.validatePassword(this, password)) {
		} else if (TextUtils.isEmpty(verify)) {
			showToast(R.string.input_verify_hint);
		} else if (verify.length() != 4) {
			showToast(R.string.toast_verify_format_wrong);
		} else if (TextUtils.isEmpty(verifyCodePrefix)) {
			showToast(R.string.toast_verify_code_wrong);
		} else {
			// secretPwd stays empty when encryption throws, and the check below turns that into a
			// register-fail toast instead of a request.
			String secretPwd = "";
			try {
				// encryptCbc gets the fixed key string, verifyCodePrefix followed by the code, and
				// the bytes of the code followed by the password. The result is sent hex-encoded.
				secretPwd = StringUtils
						.bytesToHex(AesUtil.encryptCbc(
								"AES_KEY_PLACEHOLDER",
								verifyCodePrefix + verify, (verify + password)
										.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(secretPwd)) {
				showToast(R.string.toast_register_fail);
			} else {
				DebugLog.debug("RegistActivity", "secret password prepared");
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("UserName", userName);
				para.put("NewPassword", secretPwd);
				showOnUiThread("", getString(R.string.loading_register));
				HttpUtils.postAsync(this, "https://passport.lock-service.example:443", "reg2", para,
						new ReqIdParser(), 5000, new RegisterCallback(this));
			}
		}
	}

	/**
	 * Returns result code 2000 to the caller with the username extra, then closes.
	 */
	final void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("username", userName);
		setResult(2000, intent);
		finish();
	}

	final void doLogin() {
		// Logs in with the userName and password that register() last stored.
		startLogin(userName, password);
	}

	/**
	 * The code request failed: the prefix of an earlier request no longer fits a new code, so it
	 * is dropped and register() asks for a new one.
	 */
	final void onVerifyCodeError() {
		verifyCodePrefix = null;
	}

	// hide the keyboard when click other place.
	public boolean isTouchOutside(View view, MotionEvent event) {
		// Only a focused EditText can count as outside; null or any other view gives false. The
		// bounds are strict, so with left 100 and width 200, right is 300 and a touch at x 300
		// counts as outside.
		boolean outside = false;
		if (view != null && (view instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			view.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			outside = !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return outside;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN checks focus and may hide the keyboard before normal dispatch. Other
		// actions go to the window first and fall back to onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutside(view, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent(event);
		}
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get:
			if (canRequestCode) {
				requestVerifyCode();
			}
			break;
		case R.id.btn_ok:
			register();
			break;
		case R.id.login_back_img:
			finish();
			break;
		case R.id.tv_hint_service: {
			Intent intent = new Intent();
			intent.setClass(this, ServicePageActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
