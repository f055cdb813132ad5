// Stand-in for the Xiaomi MiPush SDK's pass-through message (com.xiaomi.mipush.sdk.g, an obfuscated
// name the app uses as it is), written from the app's calls (receiver/MiMessageReceiver): h() the
// message's key/value extras (e.g. "deviceid", "eventid", "url"). Built by PushMessageReceiver from a
// broadcast.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class g {
	private final Map<String, String> extras;

	g(Map<String, String> extras) {
		this.extras = extras;
	}

	public Map<String, String> h() {
		return extras;
	}

	@Override
	public String toString() {
		return "extras={" + extras + "}";
	}
}
