/*
 * Reads "passwordid" from a JSON reply, falling back to -1 when checkResponse fails, errNo is
 * nonzero or the key is absent.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordIdParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parsePasswordId(jsonStr);
    }

    public Integer parsePasswordId(String jsonStr) {
        // The default is -1 rather than null, so callers test for -1; this method never returns
        // null despite its Integer type.
        Integer passwordId = -1;

        if(checkResponse(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);

                if(errNo == 0
                        && obj.has("passwordid")){
                    passwordId = obj.getInt("passwordid");
                }
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return passwordId;
    }
}
