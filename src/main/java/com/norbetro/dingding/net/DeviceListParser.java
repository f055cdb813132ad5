/*
 * Parses a device list response into DeviceInfoBase objects, whose concrete class
 * DeviceInfoFactory chooses from device_type. parseDeviceList checks the envelope, reads the
 * devices array and calls parseDeviceItem for each entry. Each entry pairs a deviceinfo object
 * with an optional userdeviceinfo object, and the created instance fills itself from both.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.device.DeviceInfoBase;
import com.norbetro.dingding.device.DeviceInfoFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回的设备列表jsonStr解析器
 */
public class DeviceListParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseDeviceList(jsonStr);
    }

    /**
     * parse the device info object
     * 
     * @param jsonObj
     * @param isSlave
     */
    public DeviceInfoBase parseDeviceItem(JSONObject jsonObj, boolean isSlave) {
        DeviceInfoBase item = null;
        try {
            JSONObject jsonObjDeviceInfo = null;
            if (jsonObj.has("deviceinfo")) {
                jsonObjDeviceInfo = jsonObj.getJSONObject("deviceinfo");
            }

            // An entry without deviceinfo is logged and returned as null, and parseDeviceList then
            // drops it.
            if (jsonObjDeviceInfo == null) {
                DebugLog.error("DeviceListParser", "deviceinfo is null");
            } else {
                // A missing device_type passes the empty string to the factory. When the factory
                // returns null, the item stays null and the caller skips it.
                String deviceType = "";
                if (jsonObjDeviceInfo.has("device_type")) {
                    deviceType = jsonObjDeviceInfo.getString("device_type");
                }
                item = DeviceInfoFactory.create(deviceType);

                JSONObject jsonObjUserDevice = null;
                if (jsonObj.has("userdeviceinfo")) {
                    jsonObjUserDevice = jsonObj.getJSONObject("userdeviceinfo");
                }

                // userdeviceinfo may be null here; it is passed to the item's parseDeviceInfo as
                // is.
                if (item != null) {
                    item.parseDeviceInfo(jsonObjDeviceInfo, jsonObjUserDevice);
                }

                DebugLog.debug(DeviceListParser.class.getSimpleName(),
                        "deviceInfo=" + item);
            }
        } catch (JSONException e) {
            item = null;
            e.printStackTrace();
        }

        return item;
    }

    /**
     * 获取用户设备列表
     * @param jsonStr
     * @return DeviceInfoBase的ArrayList
     */
    public ArrayList parseDeviceList(String jsonStr) {

        // The result is null when the envelope check fails, the body is not JSON, or devices is
        // missing or empty. Entries that fail individually are skipped, so a non-null list can
        // still be empty.
        ArrayList selArrList = null;
        boolean success = checkResponse(jsonStr);

        DebugLog.debug(DeviceListParser.class.getSimpleName(),
                "get device list jsonStr: " + jsonStr);

        if (success) {

            selArrList = null;

            JSONArray mArr = null;

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                return selArrList;
            }

            if (jsonObj != null) {
                try {
                    // A missing or non-array devices value is swallowed and handled like an empty
                    // list below.
                    mArr = jsonObj.getJSONArray("devices");
                } catch (JSONException e) {
                }
            }

            if (mArr != null && mArr.length() != 0) {
                selArrList = new ArrayList();

                for (int i = 0; i < mArr.length(); i++) {
                    try {
                        final JSONObject tmpObj = mArr.getJSONObject(i);
                        DeviceInfoBase dInfo = parseDeviceItem(tmpObj, false);
                        if (dInfo != null) {
                            selArrList.add(dInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                DebugLog.debug(DeviceListParser.class.getSimpleName(),
                        "Device array is empty");
                selArrList = null;
            }
        }

        return selArrList;

    }
}
