/*
 * Serializable validity window for a password: a type code with start and end times.
 */
package com.norbetro.dingding.device;

import java.io.Serializable;

public class TimeRange implements Serializable {
	public int type;
	public long startTime;
	public long endTime;
}
