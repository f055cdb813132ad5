/*
 * Keeps a single static timestamp that setTimestamp overwrites.
 */
package com.norbetro.dingding;

/**
 * App-wide timestamp, reset to 0 when the old lock screen stops.
 */
public class GlobalState {
	private static long timestamp;

	public static void setTimestamp(long time) {
		timestamp = time;
	}
}
