/*
 * Sends the app's log lines to android.util.Log at five levels, and adds the short names d and e.
 */
package com.norbetro.logging;

import android.util.Log;

/**
 * The app's log: thin wrappers over android.util.Log, one per level, each taking a tag and a
 * message.
 */
public class DebugLog {

	public static void verbose(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" rather than passing null to
		// Log.
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Short name of debug(). */
	public static void d(String tag, String msg) {
		// d and e delegate, so both names always log identically.
		debug(tag, msg);
	}

	/** Short name of error(). */
	public static void e(String tag, String msg) {
		error(tag, msg);
	}
}
