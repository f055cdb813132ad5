/*
 * Pulls the uuid string out of a server response after the shared checkResponse envelope check.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class UuidParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseUuid(jsonStr);
    }

    /**
     * 获取Uuid
     * @param jsonStr
     */
    public String parseUuid(String jsonStr) {
        String uuid = null;
        if (checkResponse(jsonStr)) {
            try {
                JSONObject jo = new JSONObject(jsonStr);

                if (jo != null) {
                    // uuid is optional. A successful response without it returns null while errNo
                    // is still 0, so the return value alone does not show whether the call failed.
                    if (jo.has("uuid")) {
                        uuid = jo.getString("uuid");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                
                setErrNo(1001);
                setErrMsg(ErrorMessages.getErrorMessage(getErrNo()));
                
            }
        }

        return uuid;
    }

}
