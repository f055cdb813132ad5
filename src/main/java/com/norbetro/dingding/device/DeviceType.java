/*
 * Serializable description of a device or lock type: display name, icon resource, type code, sub
 * code and sub index.
 */
package com.norbetro.dingding.device;

import android.text.TextUtils;

import java.io.Serializable;

public class DeviceType implements Serializable {
    public String name;
    public int iconRes;
    public int subIndex = 1;
    public String subCode;
    public String typeCode;

    public DeviceType() {
    }

	// full code: 3-digit type code, 3-digit sub code, 3-digit sub index
	public DeviceType(String fullCode) {
		// A null or empty code leaves every field unset except subIndex, which stays 1.
		// "102002002" gives "102", "002" and 2.
		if (!TextUtils.isEmpty(fullCode)) {
			this.typeCode = fullCode.substring(0, 3);
			this.subCode = fullCode.substring(3, 6);
			this.subIndex = Integer.parseInt(fullCode.substring(6, 9));
		}
	}
}
