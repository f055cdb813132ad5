// Stand-in for the Xiaomi MiPush SDK's receiver (com.xiaomi.mipush.sdk.PushMessageReceiver), written
// from the app's subclass (receiver/MiMessageReceiver). It turns the push broadcasts below into the
// callbacks the app overrides, so a test (or a push bridge) delivers a message the way the SDK would:
//   ACTION_RECEIVE_MESSAGE  "com.xiaomi.mipush.RECEIVE_MESSAGE"
//       every String extra of the intent is one key/value of the message   -> onReceiveMessage(g)
//   ACTION_COMMAND_RESULT   "com.xiaomi.mipush.COMMAND_RESULT"
//       extras "command" (String), "command_arguments" (ArrayList<String>) -> onCommandResult(f)
// The receiver is declared in the manifest with these two actions.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

	public abstract void onCommandResult(Context context, f message);

	public abstract void onReceiveMessage(Context context, g message);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE_MESSAGE.equals(action)) {
			Map<String, String> extras = new HashMap<String, String>();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					Object value = bundle.get(key);
					if (value instanceof String) {
						extras.put(key, (String) value);
					}
				}
			}
			onReceiveMessage(context, new g(extras));
		} else if (ACTION_COMMAND_RESULT.equals(action)) {
			onCommandResult(context, new f(intent.getStringExtra("command"),
					intent.getStringArrayListExtra("command_arguments")));
		}
	}
}
