/*
 * Reads "serviceid" from a JSON reply, and ReqID must also be present. serviceid is read only when
 * errNo is 0, and an empty string is returned otherwise. Callers can tell a failed request ("")
 * from a rejected or malformed reply (null, the malformed case also setting error 1001).
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceIdParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseServiceId(jsonStr);
    }

    public String parseServiceId(String jsonStr) {
        String serviceNum = null;

        if(checkResponse(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // The value is discarded; the call only makes a missing ReqID throw.
                obj.getString("ReqID");
                if(errNo == 0){
                    serviceNum = obj.getString("serviceid");
                }else{
                    serviceNum = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return serviceNum;
    }
}
