/*
 * Turns the "devices" array of a JSON reply into an ArrayList of NamedRecord, one per readable
 * element. The list is created as soon as checkResponse passes, so a missing, malformed or empty
 * "devices" array gives an empty list. Only a failed check gives null.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.NamedRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubDeviceListParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseSubDevices(jsonStr);
    }

    public ArrayList parseSubDevices(String jsonStr) {
        ArrayList arrayList = null;

        if(checkResponse(jsonStr)) {
            arrayList = new ArrayList<>();
            JSONArray deviceObj = null;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                // Errors here are swallowed, leaving deviceObj null and the list empty.
                deviceObj = obj.getJSONArray("devices");
            } catch (JSONException e) {
            }

            if (deviceObj == null || deviceObj.length() == 0) {
                DebugLog.debug("SubDeviceListParser", "device array is empty");
            }else{
                for (int i = 0; i < deviceObj.length(); i++) {
                    try{
                        NamedRecord info = new NamedRecord();

                        JSONObject temp = deviceObj.getJSONObject(i);

                        // nickname goes to value, uuid to name and time to time. The three ifs are
                        // independent checks even though they share lines.
                        if(temp.has("nickname")){
                            info.value = temp.getString("nickname");
                        }if(temp.has("uuid")){
                            info.name = temp.getString("uuid");
                        }if(temp.has("time")){
                            info.time = temp.getLong("time");
                        }

                        arrayList.add(info);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return arrayList;
    }
}
