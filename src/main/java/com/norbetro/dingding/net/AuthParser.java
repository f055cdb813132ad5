/*
 * Turns an authentication response into an AuthInfo holding an authentication code, session key
 * and session secret. It first runs the shared checkResponse from BaseParser, so a null result
 * leaves errNo and errMsg describing why.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.AuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthParser extends BaseParser {
    
    @Override
    public Object parse(String jsonStr) {
        return parseAuth(jsonStr);
    }

    /**
     * get auth info.
     * @param jsonStr auth info string.
     */
    public AuthInfo parseAuth(String jsonStr) {
        AuthInfo authInfo = null;
        // Only reached when ErrNo is 0. If any of the three keys below is missing, the call
        // throws, authInfo stays null and error 1001 is recorded.
        if (checkResponse(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String authCode = json.getString("AuthenCode");
                String sessionKey = json.getString("SessionKey");
                String sessionSecret = json.getString("SessionSecret");
                authInfo = new AuthInfo(authCode, sessionKey, sessionSecret);
            } catch (JSONException e) {
                e.printStackTrace();
                
                setErrNo(1001);
                setErrMsg(ErrorMessages.getErrorMessage(getErrNo()));
            }
        }
        
        return authInfo;
    }
}
