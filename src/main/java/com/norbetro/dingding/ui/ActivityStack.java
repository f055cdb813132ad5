/*
 * Keeps one process-wide list of activities, newest last. addActivity prunes finishing activities
 * and moves a re-added activity to the end, currentActivity walks back to the newest live one, and
 * finishAll finishes every live activity and empties the list. The list holds strong references
 * until an activity is pruned or the list is cleared.
 */
package com.norbetro.dingding.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they registered, so that a logout or a lost login can
 * close them all at once and a service can ask which screen is on top.
 */
public class ActivityStack {
	private static ActivityStack instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// A finished screen is dropped here, since no screen unregisters itself.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		// Removing before adding keeps each activity in the list once and moves a re-registered
		// one to the top.
		activities.remove(activity);
		activities.add(activity);
	}

	public void push(Activity activity) {
		addActivity(activity);
	}

	/** The last registered screen that is not finishing, or null when there is none. */
	public synchronized Activity currentActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	public synchronized void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void finishAllActivities() {
		finishAll();
	}
}
