/*
 * One 15-minute cell of a WeekSchedule. A value of -1 in status and ruleId marks the cell as
 * empty, and mode holds the rule's position.
 */
package com.norbetro.dingding.model;

class SlotCell {
	public SlotCell(WeekSchedule weekSchedule) {
		super();
		mode = -1;
		status = -1;
		ruleId = -1;
		
		owner = weekSchedule;
	}
	
	int status;
    int ruleId;
    int mode;

    final WeekSchedule owner;
}
