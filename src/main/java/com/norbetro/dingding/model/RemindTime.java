/*
 * Serializable value of one remind period: start and end times in hours and minutes, plus a
 * position and two digits filled in later.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

/**
 * One remind period of a sensor, from the server's "remind_time" / "slave_remindtime" entries
 * (begin_hour, begin_min, end_hour, end_min, mask). position is the mask: the decimal place (1 or
 * 10) of this period's digit in the device's hintWay and noDisturb values. WeekSchedule also
 * fills status (the hint-way digit) and ruleId (the no-disturb digit) of the rules it builds.
 */
public class RemindTime implements Serializable {
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;
	public int position;
	public int status;
	public int ruleId;

	public RemindTime(int startHour, int startMinute, int endHour, int endMinute, int position) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		// The constructor sets only the times and the position; status and ruleId stay 0 until
		// they are assigned directly.
		this.position = position;
	}
}
