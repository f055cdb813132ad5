/*
 * Callback that ShakeDetector invokes once for each detected shake.
 */
package com.norbetro.dingding.util;

public interface ShakeListener {

	public void onShake();
}
