/*
 * A run of WeekSchedule slots from startSlot inclusive to endSlot exclusive. startSlot is larger
 * than endSlot after a midnight join.
 */
package com.norbetro.dingding.model;

class TimeSlot {

	public int startSlot;
    public int endSlot;

    final WeekSchedule owner;
    
	public TimeSlot(WeekSchedule weekSchedule, int start, int end) {
        startSlot = 0;
        endSlot = 0;
		
		startSlot = start;
		endSlot = end;

		owner = weekSchedule;
	}
}
