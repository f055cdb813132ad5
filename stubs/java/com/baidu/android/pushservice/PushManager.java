// Stand-in for the Baidu Cloud Push SDK's service control (com.baidu.android.pushservice.PushManager).
// There is no push server: startWork binds this install at once, with a user id and channel id kept
// in the "baidu_push" preferences, and answers the way the SDK does, with an ACTION_RECEIVE
// "bind" broadcast to the app's receiver; stopWork answers with "unbind".
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	/**
	 * Ignores loginType and never fails: it binds offline and answers with error 0 at once,
	 * whereas the real SDK registers with Baidu's push service and reports the result
	 * asynchronously.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
			prefs.edit().putString("user_id", userId)
					.putString("channel_id", String.valueOf(Math.abs(userId.hashCode()))).commit();
		}
		Intent intent = answer(context, "bind");
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", prefs.getString("channel_id", ""));
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(answer(context, "unbind"));
	}

	private static Intent answer(Context context, String method) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", method);
		intent.putExtra("error_code", 0);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		return intent;
	}
}
