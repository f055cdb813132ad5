/*
 * Reads a device uuid and a has_super count from a JSON reply into a Setting's text and count
 * fields. The reply must contain ReqID, and the two optional keys are read only when errNo is 0.
 * Malformed JSON or a missing ReqID gives null with error 1001.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.Setting;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUuidParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseDeviceUuid(jsonStr);
    }

    public Setting parseDeviceUuid(String jsonStr) {
        if(checkResponse(jsonStr)) {
            try {
                Setting setting = new Setting();

                JSONObject obj = new JSONObject(jsonStr);
                // The value is discarded; the call only makes a missing ReqID throw and take the
                // 1001 path.
                obj.getString("ReqID");

                // When errNo is nonzero, an empty Setting is returned rather than null.
                if(errNo == 0){
                    if(obj.has("uuid")) {
                        setting.text = obj.getString("uuid");
                    }
                    if(obj.has("has_super")) {
                        setting.count = obj.getInt("has_super");
                    }
                }

                return setting;
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return null;
    }
}
