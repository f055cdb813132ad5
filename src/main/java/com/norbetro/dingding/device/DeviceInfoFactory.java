/*
 * Turns a device type string into a device record. DeviceType supplies typeCode and subCode;
 * typeCode picks the subclass, and subCode picks the model name stored on it.
 */
package com.norbetro.dingding.device;

import android.text.TextUtils;

import com.norbetro.logging.DebugLog;

public class DeviceInfoFactory {
	public static DeviceInfoBase create(String thisType) {		
		DeviceInfoBase thisDevInfo = null;
		DeviceType typeObj = new DeviceType(thisType);

		if (TextUtils.equals(typeObj.typeCode, "101")) {
			thisDevInfo = new GatewayDeviceInfo();
			DebugLog.d("DeviceInfoFactory", "typeObj.subType:" + typeObj.subCode);
			if (typeObj.subCode.equalsIgnoreCase("001")) {
				thisDevInfo.setDeviceModel("DC-C01");
			} else if (typeObj.subCode.equalsIgnoreCase("002")) {
				thisDevInfo.setDeviceModel("DC-B01");
			} else {
				// Any other gateway sub-code falls back to DC-MB01.
				thisDevInfo.setDeviceModel("DC-MB01");
			}
			DebugLog.d("DeviceInfoFactory", "subDeviceType:" + thisDevInfo.getDeviceModel());
		} else if (TextUtils.equals(typeObj.typeCode, "102")) {
			thisDevInfo = new Locker();
			if (typeObj.subCode.equalsIgnoreCase("001")) {
				thisDevInfo.setDeviceModel("DSL-C01");
			} else if (typeObj.subCode.equalsIgnoreCase("002")) {
				thisDevInfo.setDeviceModel("DSL-B01");
			} else if (typeObj.subCode.equalsIgnoreCase("003")) {
				thisDevInfo.setDeviceModel("DSL-B02");
			} else if (typeObj.subCode.equalsIgnoreCase("004")) {
				thisDevInfo.setDeviceModel("DSL-C02");
			} else if (typeObj.subCode.equalsIgnoreCase("005")) {
				// A locker sub-code outside 001 to 005 leaves the model unset.
				thisDevInfo.setDeviceModel("DSL-C03");
			}
		} else {
			DebugLog.e("DeviceInfoFactory", "device type " + typeObj.typeCode + "NOT supported");
		}
		// Null for any type code other than 101 or 102, so callers must check before use.
		return thisDevInfo;
	}
}
