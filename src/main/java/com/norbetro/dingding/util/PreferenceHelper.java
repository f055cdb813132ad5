/*
 * Wraps SharedPreferences for boolean values. An Activity context gets that activity's own
 * preferences file and any other context gets the app-wide named file, so the same key read
 * through different contexts can hold different values.
 */
package com.norbetro.dingding.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	
	private final int mode = Context.MODE_PRIVATE;
	private final SharedPreferences preferences;
	
	public PreferenceHelper(Context context) {
		if (context instanceof Activity) {
			this.preferences = ((Activity) context).getPreferences(mode);
		} else {
			this.preferences = context.getSharedPreferences("com.norbetro.dingding", mode);
		}
	}
	
	/**
	 * Remove a shared preference 
	 */
	public boolean remove(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		// commit writes synchronously and returns whether the write succeeded; removing an absent
		// key still commits.
		return(editor.commit());
	}
		
	public boolean putBoolean(String key, Boolean bool) {
		SharedPreferences.Editor editor = preferences.edit();
		// A null bool throws NullPointerException when it is unboxed here.
		editor.putBoolean(key, bool);
		return(editor.commit());
	}
	
	public boolean getBoolean(String key, boolean bool) {
		return(preferences.getBoolean(key, bool));
	}
}
