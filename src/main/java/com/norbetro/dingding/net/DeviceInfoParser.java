/*
 * Parses a single-device response, whose device object is shown in the class comment, into a
 * DeviceInfo. parseDeviceInfo checks the envelope with checkResponse and chooses owner or
 * shared-device key names by whether the device object carries slave_remindtime. It then hands the
 * object to the static parseDevice. That method reads optional fields, uses the slave_-prefixed
 * variants when isSlave is set, splits the mac value and converts any GPS position to Baidu map
 * coordinates.
 */
package com.norbetro.dingding.net;

import com.baidu.mapapi.model.LatLng;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.util.GeoUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回的jsonStr解析器
 * 
 * device info json example:
 * 
 * {
 *    "ErrMsg":"Success",
 *    "ErrNo":0,
 *    "ReqID":"33ff7a58-1998-4422-a36a-675ffd492acc",
 *    "device": {
 *      "DeviceID":"zm-device-1",
 *      "Description":"devicedes",
 *      "Power":40,  
 *      "remind_time":[
 *          {
 *            "begin_hour": 22,
 *            "begin_min": 10,
 *            "end_hour": 22,
 *            "end_min": 23,
 *            "mask": 0
 *          },
 *          {
 *            "begin_hour": 22,
 *            "begin_min": 7,
 *            "end_hour": 22,
 *            "end_min": 8,
 *            "mask": 127
 *          }
 *        ],
 *      "mac": "zm-device-1-12345",
 *      "ProtectMode": 0,
 *      "LastEventTime": 834213470,
 *      "LastEvent": 1,
 *      "createdate": 1400550017,
 *      "hintway": 1,
 *      "register": 10
 *    }
 *  }
 */
public class DeviceInfoParser extends BaseParser {

    /**
     * parse the device info object
     * 
     * @param jsonObj
     * @param isSlave
     */
    public static DeviceInfo parseDevice(JSONObject jsonObj, boolean isSlave) {
        // These are the owner key names. For a shared device, the six per-user keys are swapped to
        // slave_-prefixed names below; the remaining keys stay the same.
        DeviceInfo item = new DeviceInfo();
        String dndKey = "day_no_disturb";
        String registerKey = "register";
        String createDateKey = "createdate";
        String inhomeKey = "inhome";
        String hintWayKey = "hintway";
        String remindTimeKey = "remind_time";

        try {
            if (isSlave) {
                // Marks the device as shared; owned devices keep the constructor's ownership
                // value.
                item.setOwner(false);
                dndKey = "slave_day_no_disturb";
                registerKey = "slave_register";
                createDateKey = "slave_createdate";
                inhomeKey = "slave_inhome";
                hintWayKey = "slave_hintway";
                remindTimeKey = "slave_remindtime";
            }

            // Each field is optional, and an absent key leaves the default. A present key of the
            // wrong type throws and nulls the whole device.
            if (jsonObj.has("DeviceID")) {
                item.setId(jsonObj.getString("DeviceID"));
            }
            
            if (jsonObj.has("Description")) {
                item.setDes(jsonObj.getString("Description"));
            }
            
            if (jsonObj.has("Power")) {
                item.setPower(jsonObj.getInt("Power"));
            }
            
            if (jsonObj.has("status")) {
                item.setStatus(jsonObj.getInt("status"));
            }
            
            if (jsonObj.has("on_offline")) {
                item.setOnline(jsonObj.getInt("on_offline"));
            }
            
            if (jsonObj.has("ProtectMode")) {
                item.setProtectMode(jsonObj.getInt("ProtectMode"));
            }
            
            if (jsonObj.has("dev_pos")) {
                item.setPosition(jsonObj.getInt("dev_pos"));
            }
            
            if (jsonObj.has("LastEventTime")) {
                item.setLastEventTime(jsonObj.getInt("LastEventTime"));
            }
            
            if (jsonObj.has("LastEvent")) {
                item.setLastEvent(jsonObj.getInt("LastEvent"));
            }
            
            if (jsonObj.has("door_status")) {
                item.setDoorStatus(jsonObj.getInt("door_status"));
            }
            
            if (jsonObj.has(hintWayKey)) {
                item.setHintWay(jsonObj.getInt(hintWayKey));
            }
            
            if (jsonObj.has(dndKey)) {
                item.setNoDisturb(jsonObj.getInt(dndKey));
            }
            
            // Errors in individual remind-time entries are caught here, and the device is kept
            // with a null list. Only a remind_time value that is not an array reaches the outer
            // catch. With the class example, two RemindTime objects are built, with masks 0 and
            // 127.
            if (jsonObj.has(remindTimeKey)) {
                JSONArray rt = jsonObj.getJSONArray(remindTimeKey);
                ArrayList<RemindTime> remind_times = new ArrayList<RemindTime>();
                try {
                    if (rt != null && rt.length() > 0) {
                        int num = rt.length();
                        for (int z = 0; z < num; z++) {

                            final JSONObject timeObj = (JSONObject) rt.get(z);
                            int beginHour = timeObj.getInt("begin_hour");
                            int beginMin = timeObj.getInt("begin_min");
                            int endHour = timeObj.getInt("end_hour");
                            int endMin = timeObj.getInt("end_min");
                            int mask = timeObj.getInt("mask");
                            RemindTime rtForDevice = new RemindTime(beginHour, beginMin,
                                    endHour, endMin, mask);
                            remind_times.add(rtForDevice);
                        }
                    }
                } catch (Exception e) {
                    remind_times = null;
                }
                item.setRemindTimes(remind_times);
            }
            
            if (jsonObj.has("mac")) {
                String macStr = jsonObj.getString("mac");
                // The value is split at the first dash only. For example, "zm-device-1-12345" from
                // the class example yields mac "zm" and ssid "device-1-12345".
                if (macStr != null && macStr.contains("-")) {
                    String[] arr = macStr.split("-", 2);
                    item.setMacAddr(arr[0]);
                    item.setSsid(arr[1]);
                } else {
                    item.setMacAddr(macStr);
                }
            }
            
            if (jsonObj.has(inhomeKey)) {
                // Uses the last decimal digit: a value ending in 1 becomes 1 and anything else
                // becomes 2. For example, 21 gives 1 and 20 gives 2.
                int inHome = jsonObj.getInt(inhomeKey) % 10;
                item.setOwnerAtHome(inHome==1?1:2);
            }

            if (jsonObj.has("dev_gc")) {
                // Once dev_gc exists, both coordinate strings are required. A missing one throws
                // JSONException, and the device becomes null.
                final JSONObject gc = jsonObj.getJSONObject("dev_gc");
                final String lng = gc.getString("longitude");
                final String lat = gc.getString("latitude");
                double doubleLng = 0;
                double doubleLat = 0;
                // parseDouble throws NumberFormatException, which is caught below. A
                // non-numeric coordinate therefore makes the whole result null.
                doubleLng = Double.parseDouble(lng);
                doubleLat = Double.parseDouble(lat);
                item.setGpsLng(doubleLng);
                item.setGpsLat(doubleLat);

                // 服务器返回的gps坐标转换为百度地图坐标
                LatLng srcLatLng = new LatLng(doubleLat, doubleLng);
                // The LatLng is built latitude first and converted by GeoUtils into the Baidu pair
                // stored below.
                LatLng bdLatLng = GeoUtils.convertFromGps(srcLatLng);
                item.setBdLng(bdLatLng.longitude);
                item.setBdLat(bdLatLng.latitude);
            }

            if (jsonObj.has(createDateKey)) {
                item.setCreateTime(jsonObj.getInt(createDateKey));
            }

            // The class example's register value of 10 leaves the device enabled; only 0 disables
            // it.
            if (jsonObj.has(registerKey) && jsonObj.getInt(registerKey) == 0) {
                item.setEnabled(false);
            }

        } catch (JSONException e) {
            // Both exceptions discard the partial item, and the method returns null.
            item = null;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            item = null;
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public Object parse(String jsonStr) {
        return parseDeviceInfo(jsonStr);
    }

    /**
     * parse the device info response
     * 
     * @param jsonStr
     */
    public DeviceInfo parseDeviceInfo(String jsonStr) {

        DeviceInfo item = null;
        // Called before logging, so errNo and errMsg reflect this response even when the body is
        // empty or malformed.
        boolean success = checkResponse(jsonStr);

        DebugLog.debug("DeviceISensornfoParser",
                "get device list jsonStr: " + jsonStr);

        if (success) {

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                if (jsonObj != null) {
                    // The presence of slave_remindtime alone decides ownership, so a shared device
                    // sent without that key is parsed with owner keys. A missing device object
                    // throws and is swallowed; the result is null while errNo still reads 0.
                    if (jsonObj.getJSONObject("device").has("slave_remindtime")) {
                        DebugLog.debug("DeviceISensornfoParser",
                                "isslave");
                        item = parseDevice(jsonObj.getJSONObject("device"), true);
                    } else
                        item = parseDevice(jsonObj.getJSONObject("device"), false);
                }
            } catch (JSONException e) {

            }

        }

        return item;

    }

}
