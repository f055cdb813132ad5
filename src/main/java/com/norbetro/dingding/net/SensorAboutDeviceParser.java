/*
 * Copies six strings from the top level of a JSON reply into an AccountDetail. ManufactoryName,
 * ModelName, HardwareRevision, FirmwareRevision, SoftwareRevision and SerialNumber go to userName,
 * token, nonce, sign, appId and signature. The checkResponse result is ignored, so any well-formed
 * JSON object yields an AccountDetail, possibly with no fields set. Malformed JSON gives null and
 * a debug message, and errNo is never set here.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.AccountDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorAboutDeviceParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseSensorAboutDevice(jsonStr);
    }

    public AccountDetail parseSensorAboutDevice(String jsonStr) {
        AccountDetail info = null;

        checkResponse(jsonStr);

        // Logs the whole raw reply at debug level on every call.
        DebugLog.debug("SensorAboutDeviceParser", "get sensor aboutDevice jsonStr: " + jsonStr);

        try {
            JSONObject aboutDeviceObj = new JSONObject(jsonStr);

            if (aboutDeviceObj == null) {
                DebugLog.debug("SensorAboutDeviceParser", "sensor about device is empty");
            }else{
                // The object is built locally and assigned to info only after all keys are read,
                // so an exception midway returns null rather than a partial object.
                AccountDetail detail = new AccountDetail();

                if (aboutDeviceObj.has("ManufactoryName")){
                    detail.setUserName(aboutDeviceObj.getString("ManufactoryName"));
                }
                if (aboutDeviceObj.has("ModelName")){
                    detail.setToken(aboutDeviceObj.getString("ModelName"));
                }
                if (aboutDeviceObj.has("HardwareRevision")){
                    detail.setNonce(aboutDeviceObj.getString("HardwareRevision"));
                }
                if (aboutDeviceObj.has("FirmwareRevision")){
                    detail.setSign(aboutDeviceObj.getString("FirmwareRevision"));
                }
                if (aboutDeviceObj.has("SoftwareRevision")){
                    detail.setAppId(aboutDeviceObj.getString("SoftwareRevision"));
                }
                if (aboutDeviceObj.has("SerialNumber")){
                    detail.setSignature(aboutDeviceObj.getString("SerialNumber"));
                }

                info = detail;
            }
        } catch (JSONException e) {
            DebugLog.debug("SensorAboutDeviceParser", "sensor about device is empty");
        }


        return info;
    }
}
