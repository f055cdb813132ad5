// Stand-in for the Xiaomi MiPush SDK's command result (com.xiaomi.mipush.sdk.f, an obfuscated name the
// app uses as it is), written from the app's calls (receiver/MiMessageReceiver): a() the command,
// b() its arguments. Built by PushMessageReceiver from a broadcast.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class f {
	private final String command;
	private final List<String> arguments;

	f(String command, List<String> arguments) {
		this.command = command;
		this.arguments = arguments;
	}

	/** The command, e.g. "register", "set-alias", d.a. */
	public String a() {
		return command;
	}

	/** The command's arguments (may be null). */
	public List<String> b() {
		return arguments;
	}

	@Override
	public String toString() {
		return "command={" + command + "}, arguments={" + arguments + "}";
	}
}
