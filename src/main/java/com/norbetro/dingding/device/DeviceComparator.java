/*
 * Orders DeviceInfo objects by ascending creation time, for DeviceInfoManager.sortDevices.
 */
package com.norbetro.dingding.device;

import com.norbetro.dingding.model.DeviceInfo;

import java.util.Comparator;

public class DeviceComparator implements Comparator {
    final DeviceInfoManager manager;

	public DeviceComparator(DeviceInfoManager infoManager) {
        this.manager = infoManager;
    }

	public int compareByOrder(DeviceInfo di1, DeviceInfo di2) {
		// A later creation time sorts after an earlier one: 200 against 100 returns 1.
		int i = di1.getCreateTime() > di2.getCreateTime() ? 1 : -1;
		return i;
	}

	public int compare(Object obj1, Object obj2) {
		return compareByOrder((DeviceInfo)obj1, (DeviceInfo)obj2);
	}
}
