package com.norbetro.dingding.data;

/**
 * Callback for Bluetooth LE lock operations.
 */
public interface BleCallback {
	/**
	 * Reports the final result of an action with its error code.
	 */
	void onResult(int errCode);

	// Reports a failed action.
	void onFailure(int errCode);

}
