/*
 * Serializable query naming a device by token and name, with an enabled flag.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class DeviceQuery implements Serializable {
	private String deviceToken;
	private String deviceName;
	private boolean enabled;

	/**
	 * The token is set to null, matching its default; deviceName is null and enabled is false
	 * until set.
	 */
	public DeviceQuery() {
		super();
		deviceToken = null;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Shows only the token; name and enabled flag are left out.
	 */
	@Override
	public String toString() {
		return "QueryDeviceInfo [DeviceToken=" + deviceToken + "]";
	}
}
