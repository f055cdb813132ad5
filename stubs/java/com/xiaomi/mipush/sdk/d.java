// Stand-in for the Xiaomi MiPush SDK's command names (com.xiaomi.mipush.sdk.d, an obfuscated name the
// app uses as it is), written from the app's calls (receiver/MiMessageReceiver): the two commands it
// tells apart besides register / set-alias / unset-alias / accept-time.
package com.xiaomi.mipush.sdk;

public class d {
	/** Subscribing to a topic. */
	public static final String a = "subscribe-topic";
	/** Unsubscribing from a topic. */
	public static final String b = "unsubscribe-topic";
}
