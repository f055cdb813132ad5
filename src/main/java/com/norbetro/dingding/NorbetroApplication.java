/*
 * Stores itself in a static field during onCreate and creates the one WayController there.
 * getInstance and getWayController therefore return null until onCreate has run.
 */
package com.norbetro.dingding;

import android.app.Application;

/**
 * The application (manifest android:name ".NorbetroApplication"). It gives the screens the one
 * gesture-password store.
 */
public class NorbetroApplication extends Application {
	private static NorbetroApplication instance;

	private WayController wayController;

	public static NorbetroApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		wayController = new WayController(this);
	}

	public WayController getWayController() {
		return wayController;
	}
}
