/*
 * Extracts one BLE token record from a server response into a BleInfo. parseBleToken validates the
 * envelope with checkResponse and requires a ReqID. It then reads either a single token object or
 * the first entry of a tokens array and hands it to parseToken, which copies whichever known
 * fields are present. An envelope failure returns null with errNo set; a malformed token object
 * also returns null but leaves errNo unchanged.
 */
package com.norbetro.dingding.net;

import android.util.Log;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.data.BleInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleTokenParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseBleToken(jsonStr);
    }

    /**
     * parse a single token object
     * @param jt
     */
    private BleInfo parseToken(JSONObject jt) {
        // Each field is optional and keeps BleInfo's default when absent. If a numeric field is
        // present with a value that cannot be read as an integer, the call throws and the whole
        // result becomes null. A null jt returns an empty BleInfo.
        BleInfo bleInPut = new BleInfo();

        if (jt != null) {
            try {
                if (jt.has("secret")) {
                    bleInPut.secret = jt.getString("secret");
                }
                
                if (jt.has("token")) {
                    bleInPut.token = jt.getString("token");
                }
                
                if (jt.has("status")) {
                    bleInPut.status = jt.getInt("status");
                }
                
                if (jt.has("id")) {
                    bleInPut.id = jt.getInt("id");
                }
                
                if (jt.has("operation")) {
                    bleInPut.operation = jt.getInt("operation");
                }
                
                if (jt.has("operation_stage")) {
                    bleInPut.operationStage = jt.getInt("operation_stage");
                }
                
                if (jt.has("permission_state")) {
                    bleInPut.permissionState = jt.getInt("permission_state");
                }
                
            } catch (JSONException e) {
                bleInPut = null;
                e.printStackTrace();
            }
        }
        
        return bleInPut;
    }

    /**
     * parse the ble token response
     * 
     * @param jsonStr
     */
    public BleInfo parseBleToken(String jsonStr) {
        // the response carries token secrets, so only its length is logged
        Log.d(BleTokenParser.class.getSimpleName(), "add ble token, length: "
                + (jsonStr == null ? 0 : jsonStr.length()));
        
        BleInfo item = null;
        if (checkResponse(jsonStr)) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                // The value is discarded. The call only requires that ReqID exists: a missing key
                // throws, the result becomes null and error 1001 is recorded.
                jo.getString("ReqID");

                // checkResponse already required ErrNo 0, so the branch below always runs. When
                // neither token nor tokens is present, the caller gets this empty BleInfo rather
                // than null.
                item = new BleInfo();
                if (getErrNo() == 0) {
                    if (jo.has("token")) {
                        JSONObject jt = jo.getJSONObject("token");
                        item = parseToken(jt);
                    } else if (jo.has("tokens")) {
                        // 取权限列表中的第一个权限
                        JSONArray ja = jo.getJSONArray("tokens");
                        
                        // An empty tokens array also leaves the empty BleInfo. Entries after index
                        // 0 are ignored.
                        if (ja != null && ja.length() > 0) {
                            JSONObject jt = ja.getJSONObject(0);
                            item = parseToken(jt);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                
                setErrNo(1001);
                setErrMsg(ErrorMessages.getErrorMessage(getErrNo()));
                item = null;
            }
        }

        return item;
    }
}
