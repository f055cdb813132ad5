/*
 * Extracts one device token record from a JSON reply that holds two arrays. parseDeviceToken first
 * looks at "devicetoken_success" and returns its first entry marked enabled. If that array is
 * empty or unreadable, it tries "devicetoken_failure" and returns its first entry marked disabled.
 * Null comes back when checkResponse rejects the text or neither array yields an entry.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.DeviceQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseDeviceToken(jsonStr);
    }

    public DeviceQuery parseDeviceToken(String jsonStr) {
        if(checkResponse(jsonStr)) {
            DeviceQuery info;
            JSONArray deviceObj;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                deviceObj = obj.getJSONArray("devicetoken_success");
                info = new DeviceQuery();

                // Only index 0 is used and any further entries are ignored; an empty array falls
                // through to the failure-array attempt below.
                if (deviceObj.length() > 0) {
                    JSONObject temp = deviceObj.getJSONObject(0);

                    info.setDeviceName(temp.getString("username"));
                    info.setDeviceToken(temp.getString("devicetoken"));
                    info.setEnabled(true);

                    return info;
                }
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }

            // The text is parsed again from scratch because obj from the first block is out of
            // scope here.
            try {
                JSONObject obj = new JSONObject(jsonStr);
                deviceObj = obj.getJSONArray("devicetoken_failure");
                info = new DeviceQuery();

                if (deviceObj.length() > 0) {
                    JSONObject temp = deviceObj.getJSONObject(0);

                    info.setDeviceName(temp.getString("username"));
                    info.setDeviceToken(temp.getString("devicetoken"));
                    // Entries from the failure array are marked disabled, which is the only thing
                    // in the returned record that tells the two sources apart.
                    info.setEnabled(false);

                    return info;
                }
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        // Reached when checkResponse fails or when both arrays are empty or unreadable.
        return null;
    }
}
