/*
 * Turns a JSON reply into a TokenInfo holding the request id and access token. parse hands off to
 * parseAccessToken, which only proceeds when the inherited checkResponse accepts the text. A
 * missing key or malformed JSON records error 1001 in the shared errNo and errMsg fields.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseAccessToken(jsonStr);
    }

    public TokenInfo parseAccessToken(String jsonStr) {
        TokenInfo info = null;

        if(checkResponse(jsonStr)) {
            String reqId;
            String accessToken;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                reqId = obj.getString("ReqID");
                // The token is read only when errNo is 0; otherwise an empty string is stored, so
                // a failed request still yields a TokenInfo that carries its ReqID.
                if(errNo == 0){
                    accessToken = obj.getString("AccessToken");
                }else{
                    accessToken = "";
                }

                info = new TokenInfo(reqId, accessToken);
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return info;
    }
}
