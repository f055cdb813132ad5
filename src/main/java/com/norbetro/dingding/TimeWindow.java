/*
 * Shares one validity window between screens through two static fields.
 */
package com.norbetro.dingding;

/**
 * Validity window chosen in DatePickerActivity and read back by AddPasswordActivity and
 * LockerAuthActivity, in seconds.
 */
public class TimeWindow {
	public static long startTime;
	public static long endTime;
}
