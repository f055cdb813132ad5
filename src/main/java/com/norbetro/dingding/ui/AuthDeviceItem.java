/*
 * List entry that pairs a device object with an authed flag starting at false. The adapter and
 * click listener cast device to DeviceInfoBase.
 */
package com.norbetro.dingding.ui;

class AuthDeviceItem {
	public boolean authed;
	public Object device;
	final AuthDeviceListActivity activity;

	public AuthDeviceItem(
			AuthDeviceListActivity paramAuthDeviceListActivity,
			Object paramObject) {
		this.activity = paramAuthDeviceListActivity;
		this.authed = false;
		this.device = paramObject;
	}
}
