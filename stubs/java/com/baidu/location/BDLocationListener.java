// Stand-in for the Baidu location SDK's callback (com.baidu.location.BDLocationListener), written
// from the app's implementation (lbs/LocationListener).
package com.baidu.location;

public interface BDLocationListener {
	/** A position answered by LocationClient; null when no position is known. */
	void onReceiveLocation(BDLocation location);
}
