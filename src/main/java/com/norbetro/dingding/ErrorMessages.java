/*
 * Maps numeric error codes to text in two ways. getErrorMessage returns fixed strings without a
 * Context, and getLocalizedErrorMessage looks up string resources for the codes that have one.
 * handle builds on the resource lookup and shows the text as a toast; it does nothing for codes
 * that have no resource.
 */
package com.norbetro.dingding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Texts of the error codes: the local codes 1000-1006 set by HttpUtils and BaseParser, and the
 * server ErrNo codes that the screens handle.
 */
public class ErrorMessages {

	/**
	 * Fixed text of a code, for parsers and logs (no Context there). Unknown codes give
	 * "错误码 <code>". HttpUtils appends the HTTP status to the 1005 text.
	 */
	public static String getErrorMessage(int code) {
		switch (code) {
		case 0:
			return "成功";
		case 1000:
			return "服务器返回数据为空";
		case 1001:
			return "服务器返回数据格式错误";
		case 1002:
			return "网络不可用";
		case 1003:
			return "网络连接错误";
		case 1004:
			return "请求地址为空";
		case 1005:
			return "服务器错误，状态码：";
		case 1006:
			return "连接超时";
		case 4003:
			return "验证码已过期";
		case 4007:
			return "登录已过期，请重新登录";
		case 4014:
			return "验证码错误";
		case 4018:
			return "账号已在其他设备登录";
		case 4021:
			return "用户不存在";
		case 5001:
			return "设备已被其他用户绑定";
		default:
			return "错误码 " + code;
		}
	}

	/**
	 * Text of a code from the app resources, or "" when the app has no text for it (callers then
	 * show their own failure text).
	 */
	public static String getLocalizedErrorMessage(Context context, int code) {
		int resId;
		switch (code) {
		case 1002:
		case 1003:
		case 1006:
			// The three connection failures, unavailable network, connection error and timeout,
			// share one network text.
			resId = R.string.toast_network_invalid;
			break;
		case 4003:
			resId = R.string.toast_verify_code_expired;
			break;
		case 4007:
			resId = R.string.login_expire_hint;
			break;
		case 4014:
			resId = R.string.toast_verify_code_wrong;
			break;
		case 4018:
			resId = R.string.login_occupied_hint;
			break;
		case 5001:
			resId = R.string.toast_lock_has_binded;
			break;
		default:
			// Codes 0, 1000, 1001, 1004, 1005 and 4021, and every unknown code, fall here and give
			// the empty string.
			return "";
		}
		return context.getString(resId);
	}

	/**
	 * Shows the text of a code as a toast. Callers run on worker threads, so the toast is posted to
	 * the main thread.
	 */
	public static void handle(final Context context, int code) {
		final String message = getLocalizedErrorMessage(context, code);
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// Each call builds a Handler on the main Looper and only posts the toast, so it shows
		// after the caller returns; context and message are final so that the Runnable can capture
		// them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
