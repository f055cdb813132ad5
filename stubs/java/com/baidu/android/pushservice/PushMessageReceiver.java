// Stand-in for the Baidu Cloud Push SDK's receiver (com.baidu.android.pushservice.PushMessageReceiver),
// written from the app's subclass (receiver/BdMessageReceiver). It turns the push broadcasts below
// into the callbacks the app overrides, so a test (or a push bridge) delivers a message the way the
// SDK would:
//   ACTION_MESSAGE  "com.baidu.android.pushservice.action.MESSAGE"
//       extras "message" (String), "custom_content" (String)                   -> onMessage
//   ACTION_NOTIFICATION_ARRIVED  "com.baidu.android.pushservice.action.notification.ARRIVED"
//   ACTION_NOTIFICATION_CLICK    "com.baidu.android.pushservice.action.notification.CLICK"
//       extras "title", "description", "custom_content" (String)  -> onNotificationArrived / Clicked
//   ACTION_RECEIVE  "com.baidu.android.pushservice.action.RECEIVE" (answer to a push-service request)
//       extras "method": "bind" | "unbind" | "set_tags" | "del_tags" | "list_tags",
//       "error_code" (int, 0 = success), "request_id" (String);
//       bind: "app_id", "user_id", "channel_id" (String)                         -> onBind / onUnbind
//       set_tags / del_tags: "success_tags", "fail_tags" (ArrayList<String>)   -> onSetTags / onDelTags
//       list_tags: "tags" (ArrayList<String>)                                   -> onListTags
// The receiver is declared in the manifest with these four actions.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}
}
