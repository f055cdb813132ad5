/*
 * Pairs one DeviceInfo row with a granted flag that starts false; GrantedDevicesLoader and
 * AuthSuccessUpdater set it to true.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.model.DeviceInfo;

class SlaveUserEntry {
	final AuthorSensorUserListActivity activity;
    public boolean granted;
    public DeviceInfo device;

    public SlaveUserEntry(AuthorSensorUserListActivity act, DeviceInfo device) {
    	activity = act;
        this.granted = false;
        this.device = device;
    }
}
