/*
 * Builds a SecretPrefixInfo from a verification response. It reads the required ValidPeriod, ReqID
 * and SecretPrefix, plus an optional VerifyCode stored as the suffix and an optional Secret stored
 * as the extra.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.SecretPrefixInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyParser extends BaseParser {

    @Override
    public Object parse(String jsonData) {
        return parseVerify(jsonData);
    }
    
    /**
     * get the verify info.
     * @param jsonStr verify info string.
     */
    public SecretPrefixInfo parseVerify(String jsonStr) {
        SecretPrefixInfo vInfo = null;
        
        if (checkResponse(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // If any of the three required keys is missing, the call throws before vInfo is
                // built. A wrongly typed optional value throws afterwards, and vInfo is reset to
                // null in the catch. Either way, error 1001 is recorded.
                int validPeriod = json.getInt("ValidPeriod");
                String ReqID = json.getString("ReqID");
                String prefix = json.getString("SecretPrefix");
                vInfo = new SecretPrefixInfo(ReqID, validPeriod, prefix);
                
                if (json.has("VerifyCode")) {
                    vInfo.setSuffix(json.getString("VerifyCode"));
                }
                
                if (json.has("Secret")) {
                    vInfo.setExtra(json.getString("Secret"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                
                setErrNo(1001);
                setErrMsg(ErrorMessages.getErrorMessage(getErrNo()));
                vInfo = null;
            }
        }
        
        return vInfo;
    }

}
