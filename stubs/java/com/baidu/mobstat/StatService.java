// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService), written from the
// app's calls. There is no statistics server here: events, event durations and page visits are
// recorded in memory (and logged), where a test can read them with getEvents().
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatService {
	private static final String TAG = "StatService";

	/** One recorded statistic. Page visits use the id "page", session starts "session_start". */
	public static final class Event {
		public final String id;
		public final String label;
		/** Duration in ms (onEventDuration, page visits), else 0. */
		public final long duration;
		public final long time;

		Event(String id, String label, long duration) {
			this.id = id;
			this.label = label;
			this.duration = duration;
			this.time = System.currentTimeMillis();
		}

		@Override
		public String toString() {
			return id + "/" + label + (duration > 0 ? " " + duration + "ms" : "");
		}
	}

	private static final List<Event> events = new ArrayList<Event>();

	// seconds in the background after which the next onResume starts a new session
	private static int sessionTimeOut = 30;
	// seconds the SDK would wait before sending its log; with no server the log stays in memory
	private static int logSenderDelay = 0;

	private static String resumedPage;
	private static long resumedAt;
	private static long pausedAt;

	public static synchronized void setSessionTimeOut(int seconds) {
		sessionTimeOut = seconds;
	}

	public static synchronized void setLogSenderDelayed(int seconds) {
		logSenderDelay = seconds;
	}

	public static void onEvent(Context context, String eventId, String label) {
		record(new Event(eventId, label, 0));
	}

	public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
		record(new Event(eventId, label, milliseconds));
	}

	/** Page start: the page is named by the class of the context (the activity). */
	public static synchronized void onResume(Context context) {
		long now = System.currentTimeMillis();
		if (pausedAt == 0 || now - pausedAt > sessionTimeOut * 1000L) {
			record(new Event("session_start", context.getClass().getName(), 0));
		}
		resumedPage = context.getClass().getName();
		resumedAt = now;
	}

	/** Page end: records the time spent on the page resumed last. */
	public static synchronized void onPause(Context context) {
		long now = System.currentTimeMillis();
		String page = context.getClass().getName();
		if (page.equals(resumedPage)) {
			record(new Event("page", page, now - resumedAt));
			resumedPage = null;
		}
		pausedAt = now;
	}

	/** The events recorded so far, oldest first. */
	public static synchronized List<Event> getEvents() {
		// getEvents() exists only in this stub; the SDK sends events to its server and gives no
		// way to read them back.
		return new ArrayList<Event>(events);
	}

	private static synchronized void record(Event event) {
		events.add(event);
		Log.d(TAG, "event " + event + " (log sender delay " + logSenderDelay + "s)");
	}
}
