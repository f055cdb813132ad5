/*
 * Changes the signed-in account's password in two requests. startResetPassword posts change_pw1
 * with auth headers and passes the user name and both passwords on to ResetPwdPrefixCallback.
 * changePassword then posts change_pw2, carrying the new password encrypted with secretPrefix and
 * verifyCode and the old password hashed with the timestamp. A null header map ends either step
 * through notifyFailure. Every form check in onClick must pass before any request is sent, and
 * touches outside a focused text field hide the keyboard.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.common.crypto.Md5Util;
import com.norbetro.common.crypto.AesUtil;
import com.norbetro.dingding.R;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.net.VerifyParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.StringUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText userNameEdit;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText newPwdAgainEdit;
	private Button okButton;
	private TitleBar titleBar;

	private void initViews() {
		userNameEdit = (EditText) findViewById(R.id.et_username);
		oldPwdEdit = (EditText) findViewById(R.id.et_oldpwd);
		newPwdEdit = (EditText) findViewById(R.id.et_newpwd);
		newPwdAgainEdit = (EditText) findViewById(R.id.et_newpwd2);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		titleBar = new TitleBar(ResetPwdActivity.this,
				TitleBarType.TITLE_VIEW_FIND_PWD);
		titleBar.setTitle(R.string.reset_pwd_title);
		titleBar.setLeftClickListener(new ResetPwdClickListener(this));
		// The name field is prefilled from the stored account. When none is stored it stays empty
		// for typing.
		String userName = AccountUtils.getUserName(this);
		if (!TextUtils.isEmpty(userName)) {
			userNameEdit.setText(userName);
		}

	}

	private void startResetPassword(final String userName,
			final String oldPwd, final String newPwd) {
		// first we should get lastest verifycode through a special api
		showOnUiThread("", getString(R.string.loading_reset_pwd));
		HashMap<String, String> paramMap = HttpUtils.buildAuthHeaders(getApplicationContext(),
				"change_pw1");
		// A null header map stops here with notifyFailure, and no request goes out.
		if (paramMap == null) {
			notifyFailure();
		} else {
			HttpUtils.postAsync(this, "https://passport.lock-service.example:443", "change_pw1",
					paramMap, new VerifyParser(), 5000,
					new ResetPwdPrefixCallback(this, userName, oldPwd, newPwd));
		}

	}

	final void changePassword(final String userName, final String oldPwd,
			final String newPwd, final String secretPrefix,
			final String verifyCode, String timestamp) {
		// Encrypts verifyCode plus newPwd, using the same key string as registration and
		// secretPrefix plus verifyCode. If that throws, secretPwd stays empty and a fail toast
		// replaces the request.
		String secretPwd = "";
		try {
			secretPwd = StringUtils
					.bytesToHex(AesUtil.encryptCbc("AES_KEY_PLACEHOLDER",
							secretPrefix + verifyCode, (verifyCode + newPwd)
									.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(secretPwd)) {
			showToast(R.string.toast_register_fail);
		} else {
			// Fresh headers are built for change_pw2; the change_pw1 map is not reused.
			HashMap<String, String> paramMap = HttpUtils.buildAuthHeaders(getApplicationContext(),
					"change_pw2");
			if (paramMap == null) {
				notifyFailure();
			} else {
				// Only the MD5 hex of timestamp followed by oldPwd is sent, so the old password
				// itself never enters the request map.
				paramMap.put("Password", Md5Util.md5Hex(
						(timestamp + oldPwd).getBytes(), false));
				paramMap.put("NewPassword", secretPwd);
				HttpUtils.postAsync(ResetPwdActivity.this,
						"https://passport.lock-service.example:443", "change_pw2", paramMap,
						new ReqIdParser(), 5000, new ResetPwdResultCallback(
								ResetPwdActivity.this));
			}
		}
	}

	// hide keyboard
	public boolean isTouchOutside(View view, MotionEvent event) {
		boolean outside = false;
		// Same strict-bounds test as registration: only a focused EditText can be outside, and a
		// touch exactly on its edge counts as outside.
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
		// On ACTION_DOWN the keyboard may be hidden before normal dispatch. Other actions go to
		// the window and fall back to onTouchEvent.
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
		finishWithSlideOut();
	}

	@Override
	public void onClick(View v) {
		String userName = null;
		String oldPwd = null;
		String newPwd = null;
		String newPwd2 = null;
		switch (v.getId()) {
		case R.id.btn_ok: {
			userName = userNameEdit.getText().toString();
			oldPwd = oldPwdEdit.getText().toString();
			newPwd = newPwdEdit.getText().toString();
			newPwd2 = newPwdAgainEdit.getText().toString();
			// Checks run in order and the first failure toasts and stops. An empty field fails
			// first, then a mismatched repeat. A new password equal to the old one is refused too,
			// so "abc123" for both fails. Last comes validatePassword, and when it returns false
			// nothing is sent.
			if (TextUtils.isEmpty(userName)) {
				showToast(R.string.input_user_name_hint);
			} else if (TextUtils.isEmpty(oldPwd)) {
				showToast(R.string.input_old_pwd_hint);
			} else if (TextUtils.isEmpty(newPwd)) {
				showToast(R.string.input_new_pwd_hint);
			} else if (TextUtils.isEmpty(newPwd2)) {
				showToast(R.string.input_new_pwd_again_hint);
			} else if (!TextUtils.equals(newPwd, newPwd2)) {
				showToast(R.string.input_diff_pwd_hint);
			} else if (TextUtils.equals(oldPwd, newPwd)) {
				showToast(R.string.input_same_pwd_hint);
			} else if (AccountUtils.validatePassword(this, newPwd)) {
				startResetPassword(userName, oldPwd, newPwd);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reset_pwd);
		initViews();
	}
}
