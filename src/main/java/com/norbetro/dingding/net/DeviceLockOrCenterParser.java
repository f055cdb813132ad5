/*
 * Parses a response describing one lock or center device into a DeviceInfoBase.
 * parseDeviceLockOrCenter checks the envelope with checkResponse and passes the whole response
 * object to parseDeviceInfo. That method expects deviceinfo and an optional userdeviceinfo at the
 * top level. It asks DeviceInfoFactory for a class matching device_type and lets that instance
 * fill itself from both objects.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.device.DeviceInfoBase;
import com.norbetro.dingding.device.DeviceInfoFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser device_lock and device_center json response 
 */
public class DeviceLockOrCenterParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseDeviceLockOrCenter(jsonStr);
    }

    /**
     * 解析门锁或中心设备
     * @param jsonStr
     * @return DeviceInfoBase
     */
    public DeviceInfoBase parseDeviceLockOrCenter(String jsonStr) {

        // Holds the single parsed device. It stays null when the envelope check fails or the body
        // is not JSON.
        DeviceInfoBase selArrList = null;
        if (checkResponse(jsonStr)) {

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
                if (jsonObj == null) {
                    return selArrList;
                }
            } catch (JSONException e) {
                return selArrList;
            }

            selArrList = parseDeviceInfo(jsonObj);
        }

        return selArrList;

    }
    
    /**
     * parse the device info object
     * 
     * @param jsonObj
     */
    public DeviceInfoBase parseDeviceInfo(JSONObject jsonObj) {
        DeviceInfoBase item = null;
        try {
            JSONObject jsonObjDeviceInfo = null;
            if (jsonObj.has("deviceinfo")) {
                jsonObjDeviceInfo = jsonObj.getJSONObject("deviceinfo");
            }

            // A response without deviceinfo logs an error and returns null, while errNo still
            // shows success.
            if (jsonObjDeviceInfo == null) {
                DebugLog.error("DeviceLockOrCenterParser", "deviceinfo is null");
            } else {
                String deviceType = "";
                if (jsonObjDeviceInfo.has("device_type")) {
                    deviceType = jsonObjDeviceInfo.getString("device_type");
                }
                // An absent device_type passes the empty string. If the factory returns null,
                // filling is skipped and null is returned.
                item = DeviceInfoFactory.create(deviceType);
                DebugLog.debug(DeviceLockOrCenterParser.class.getSimpleName(),
                        "deviceType:" + (item != null ? item.getDeviceModel() : null));

                JSONObject jsonObjUserDevice = null;
                if (jsonObj.has("userdeviceinfo")) {
                    jsonObjUserDevice = jsonObj.getJSONObject("userdeviceinfo");
                }

                if (item != null) {
                    item.parseDeviceInfo(jsonObjDeviceInfo, jsonObjUserDevice);
                }

                DebugLog.debug(DeviceLockOrCenterParser.class.getSimpleName(),
                        "deviceInfo=" + item);
            }
        } catch (JSONException e) {
            // Any JSONException, including a deviceinfo or userdeviceinfo value that is not an
            // object, yields null.
            item = null;
            e.printStackTrace();
        }

        return item;
    }

}
