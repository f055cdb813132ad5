package com.norbetro.dingding.data;

/**
 * Callback for Bluetooth LE lock operations.
 */
public interface BleCallback {
	/**
	 * Reports the final result of an action with its error code.
	 */
	void onUnlockResult(int errCode);

	// Reports a step of the action (1 = connecting).
	void onStatusChanged(int status);

}
