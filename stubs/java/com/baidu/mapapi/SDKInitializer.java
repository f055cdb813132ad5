// Stand-in for the Baidu Map SDK's initializer (com.baidu.mapapi.SDKInitializer), written from the
// app's call (lbs/LbsManager). The only part of the map SDK the app uses is LatLng, a plain value
// that needs no setup, so initialize() has nothing to prepare.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * This is empty, unlike the map SDK's initialize(), which loads its native libraries.
	 */
	public static void initialize(Context context) {
		// no map views, tiles or keys are used: nothing to set up
	}
}
