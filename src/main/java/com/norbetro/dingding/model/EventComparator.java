package com.norbetro.dingding.model;

import java.util.Comparator;

/**
 * Orders RemindTime objects by position, ascending. The deviceInfo it holds is never read.
 */
public class EventComparator implements Comparator {

	public EventComparator(DeviceInfo d) {
		super();
		
		deviceInfo = d;

	}
	
    public int compareOrder(RemindTime e1, RemindTime e2)
    {
        int value1 = e1.position;
        int value2 = e2.position;
        // Never returns 0, so equal modes compare as "less" whichever side they are on. This
        // breaks the Comparator contract, and a sort can throw or give an unstable order when two
        // modes are equal.
        return value1 <= value2 ? -1 : 1;
    }

	public int compare(Object o1, Object o2) {
		return compareOrder((RemindTime)o1, (RemindTime)o2);
	}
	
    final DeviceInfo deviceInfo;
	
}
