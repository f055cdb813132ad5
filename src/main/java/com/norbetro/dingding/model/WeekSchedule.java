/*
 * Maps two reminder rules onto a day of 15-minute slots and turns the filled slots back into at
 * most two RemindTime periods. apply writes the end rule and then the start rule, so the start
 * rule wins where they overlap. buildRules scans for runs of equal status and rule id, joins a run
 * that wraps past midnight, and returns null unless one or two runs remain. Slots keep their state
 * between calls, so filling again counts as a change.
 */
package com.norbetro.dingding.model;

import java.util.ArrayList;

public class WeekSchedule {

	private int startValue;
    private int startExtra;
    private int endValue;
    private int endExtra;

    private RemindTime startPoint;

    private RemindTime endPoint;

    /**
     * 100 SlotCell objects with index = hour * 4 + minute / 15. Slots 0..95 cover the day and
     * 96..99 come after 24:00.
     */
    ArrayList slots = new ArrayList(); // 每个15分钟一个槽
	
	public WeekSchedule(RemindTime start, int startSet, int startGrp, RemindTime end, int endSet, int endGrp) {
		startPoint = start;
		startValue = startSet;
		startExtra = startGrp;
		endPoint = end;
		endValue = endSet;
		endExtra = endGrp;
		
		initSlots();
	}
	
	private void initSlots() {
		for (int i = 0; i < 24 * 4 + 4; i++) {
			slots.add(new SlotCell(this));
		}
	}
	
    /**
     * Fills slots [startIdx, endIdx) and returns true if any of them already had a status or rule
     * id. Minutes are truncated, so 10:20 starts at index 41. An end before the start fills
     * nothing.
     */
    private boolean fillRange(int startHour, int startMin, int endHour, int endMin, int extra, int state, int groupId)
    {
        int startIdx = startHour * 4 + startMin / 15;
        int endIdx = endHour * 4 + endMin / 15;

        boolean isChanged = false;
        for (int i = startIdx; i < endIdx; ++i) {
	    	SlotCell cell = (SlotCell)slots.get(i);
	    	if (cell.status != -1 || cell.ruleId != -1) {
	    		isChanged = true;
	    	}
			cell.status = state;
	    	cell.ruleId = groupId;
	    	cell.mode = extra;
        }
        
        return isChanged;
    }
    
    /**
     * A start not before the end means the period crosses midnight and is split: 22:00 to 06:00
     * fills slots 88..95 and 0..23. Equal times fill the whole day. Both halves are filled before
     * their results are combined.
     */
    private boolean fillRule(RemindTime remind, int value, int groupId)
    {
        boolean isChanged = false;
    	if (remind.startHour*60 + remind.startMinute >=  remind.endHour * 60 + remind.endMinute) {
    		boolean isChanged1 = fillRange(remind.startHour, remind.startMinute, 24, 0, remind.position, value, groupId);
    		boolean isChanged2 = fillRange(0, 0, remind.endHour, remind.endMinute, remind.position, value, groupId);
    		
    		isChanged = isChanged1 || isChanged2 ? true : false;
    	} else {
    		isChanged = fillRange(remind.startHour, remind.startMinute, remind.endHour, remind.endMinute, remind.position, value, groupId);
    	}
    	
    	return isChanged;
    }
    
    // 返回是否改变
    public boolean apply() {
    	// The result for the end rule is discarded.
    	fillRule(endPoint, endValue, endExtra);
    	boolean changed = fillRule(startPoint, startValue, startExtra);

        // Two rules that meet end to start by hour, with equal value and extra, also count as
        // changed.
        if (((endPoint.endHour == startPoint.startHour) || (endPoint.startHour == startPoint.endHour))
            && (startValue == endValue) && (startExtra == endExtra)) {
            changed = true;
        }
        
        return changed;
    }
    
    // 构建提醒时间
    public ArrayList buildRules() {
    	ArrayList remindTimes = new ArrayList();
    	
    	// 构建成区间
    	int start = 0;
        int status = 0;
        int group = 0;
        
     	ArrayList timeSlots = new ArrayList();
    	int lastState = -1;
    	int lastGroup = -1;
    	// A run is recorded only when a later slot differs and the run itself was filled. A run
    	// still open at slot 99 is never recorded.
    	for (int i=0; i<4*24+4; i++) {
	    	status = ((SlotCell)slots.get(i)).status;
	    	group = ((SlotCell)slots.get(i)).ruleId;
	    	if ((status != lastState) || (group != lastGroup)) {
	    		// A run can only be closed from slot 1 onward.
	    		if (i > 0) {
		    		int end = (i - 1) + 1;
		    		if (lastState != -1 && lastGroup != -1){
				    	TimeSlot ts = new TimeSlot(this, start, end);
				    	timeSlots.add(ts);
		    		}
	    		}
	    		
	    		// 状态变化时记下新区间的开始位置
	    		lastState = status;
	    		lastGroup = group;
	    		
	    		start = i;
	    	}
    	}
    	
    	// Slots 0 and 95 sharing a filled state mean the period crosses midnight. Runs [0, 24) and
    	// [88, 96) become one TimeSlot from 88 to 24.
    	SlotCell firstCell = (SlotCell)slots.get(0);
    	SlotCell lastCell = (SlotCell)slots.get(4*24 - 1);
    	if (timeSlots.size() >= 2 && firstCell.status == lastCell.status && firstCell.ruleId == lastCell.ruleId
    			&& firstCell.status != -1 && firstCell.ruleId != -1) { // 首尾连在一起
    		TimeSlot head = (TimeSlot)timeSlots.get(0);
    		TimeSlot tail = (TimeSlot)timeSlots.get(timeSlots.size() - 1);
    		head.startSlot = tail.startSlot;
    		timeSlots.remove(timeSlots.size() - 1);
    	}

    	if (timeSlots.size() > 2 || timeSlots.size() == 0) {
    		return null;
    	} else { // 1 <= size <=2
    		if (timeSlots.size() == 1) {
    			TimeSlot ts = (TimeSlot)timeSlots.get(0);
    			int startSlot = ts.startSlot; 
    			int endSlot = ts.endSlot;

    			// Slot 88 gives 22:00 and slot 24 gives 06:00. An end at slot 96 gives hour 24,
    			// which is written as 0.
    			int sh = startSlot / 4;
    			int sm = (startSlot % 4) * 15;
    			int eh = endSlot / 4;
    			int em = (endSlot % 4) * 15;
    			
    			if (eh == 24) {
    				eh = 0;
    			}

    			// A single period always gets mode 1, while two periods each take the mode stored
    			// in their first slot.
    			RemindTime remind = new RemindTime(sh, sm, eh, em, 1);
    			remind.status = ((SlotCell)slots.get(startSlot)).status;
    			remind.ruleId = ((SlotCell)slots.get(startSlot)).ruleId;
    			remindTimes.add(remind);
    		} else if (timeSlots.size() == 2) {
    			for (int i=0; i<timeSlots.size(); i++) {
        			TimeSlot ts = (TimeSlot)timeSlots.get(i);
    				
        			int startSlot = ts.startSlot; 
        			int endSlot = ts.endSlot;

        			int sh = startSlot / 4;
        			int sm = (startSlot % 4) * 15;
        			int eh = endSlot / 4;
        			int em = (endSlot % 4) * 15;

        			if (eh == 24) {
        				eh = 0;
        			}

        			RemindTime remind = new RemindTime(sh, sm, eh, em, ((SlotCell)slots.get(startSlot)).mode);
        			remind.status = ((SlotCell)slots.get(startSlot)).status;
	    			remind.ruleId = ((SlotCell)slots.get(startSlot)).ruleId;
        			remindTimes.add(remind);
    			}
    		}
    	}
    	
    	return remindTimes;
    }
}
