/*
 * Gateway device record whose constructor fixes its type to "101".
 */
package com.norbetro.dingding.device;

public class GatewayDeviceInfo extends DeviceInfoBase {
	public GatewayDeviceInfo() {
		setType("101");
	}

    public String toString () {
        return super.toString();
    }
}
