/*
 * Reads the "ReqID" string from a JSON reply once checkResponse passes. It returns null when the
 * check fails, and null with error 1001 set in errNo and errMsg when the JSON is malformed or
 * ReqID is missing.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqIdParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseReqId(jsonStr);
    }

    public String parseReqId(String jsonStr) {
        String reqId = null;

        if(checkResponse(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                reqId = obj.getString("ReqID");
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return reqId;
    }
}
