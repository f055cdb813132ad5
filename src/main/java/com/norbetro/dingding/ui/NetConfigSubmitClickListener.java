/*
 * Handles the setup submit button. The typed network name and password are saved into static
 * fields on the activity. An empty name shows a prompt toast; otherwise the password field loses
 * focus and authentication starts. In both cases the other-network dialog is closed and the soft
 * keyboard hidden.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norbetro.dingding.R;

/**
 * 联网提交按钮监听
 *
 *
 */
class NetConfigSubmitClickListener implements android.view.View.OnClickListener {

	final NetConfigActivity activity;

	NetConfigSubmitClickListener(NetConfigActivity netConfigActivity) {
		activity = netConfigActivity;
	}

	public void onClick(View v) {
		// Saved before the empty check, so even a rejected attempt overwrites the last remembered
		// values.
		NetConfigActivity.lastNetName = activity.netNameEdit.getText().toString();
		NetConfigActivity.lastNetPassword = activity.netPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(activity.netNameEdit.getText())) {
			activity.showMessage(activity.getString(R.string.toast_input_ssid_hint));
		} else {
			// 取消密码输入框的焦点
			activity.netPasswordEdit.setFocusable(false);
			activity.startAuthentication();
		}
		activity.dismissOtherWifiDialog();
		// 收起输入法
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.netNameEdit.getWindowToken(), 0);
	}
}
