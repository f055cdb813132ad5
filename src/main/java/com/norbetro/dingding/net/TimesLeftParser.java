/*
 * Reads a ReqID and a times_left count from a server response into a RetryInfo, after the shared
 * envelope check in checkResponse.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.model.RetryInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesLeftParser extends BaseParser {
    
    @Override
    public Object parse(String jsonStr) {
        return parseTimesLeft(jsonStr);
    }

    /**
     * parse the times left result.
     * @param jsonStr times left result info string.
     */
    public RetryInfo parseTimesLeft(String jsonStr) {
        RetryInfo retryInfo = null;
        if (checkResponse(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String reqId = json.getString("ReqID");
                int timesLeft = 0;
                // Always true after a successful checkResponse, so times_left is required. If it
                // or ReqID is missing, the result is null and error 1001 is recorded.
                if (getErrNo() == 0) {
                    timesLeft = json.getInt("times_left");
                }
                retryInfo = new RetryInfo(reqId, timesLeft);
            } catch (JSONException e) {
                e.printStackTrace();
                
                setErrNo(1001);
                setErrMsg(ErrorMessages.getErrorMessage(getErrNo()));
            }
        }
        
        return retryInfo;
    }
}
