/*
 * Reads "Secret" and "ReqID" from a JSON reply into a SecretInfo, in the same shape as
 * AccessTokenParser. The secret is read only when errNo is 0 and is an empty string otherwise.
 * Malformed JSON or a missing key returns null with error 1001.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.SecretInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseSecret(jsonStr);
    }

    public SecretInfo parseSecret(String jsonStr) {
        SecretInfo info = null;

        if(checkResponse(jsonStr)) {
            String reqId;
            String secret;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                reqId = obj.getString("ReqID");
                if(errNo == 0){
                    secret = obj.getString("Secret");
                }else{
                    secret = "";
                }

                info = new SecretInfo(reqId, secret);
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return info;
    }
}
