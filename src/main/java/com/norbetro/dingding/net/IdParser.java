/*
 * Reads the integer "id" from a JSON reply after checkResponse passes. It returns null when the
 * check fails, and null with error 1001 recorded when the JSON is malformed or "id" is missing or
 * cannot be read as an int.
 */
package com.norbetro.dingding.net;

import com.norbetro.dingding.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class IdParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseId(jsonStr);
    }

    public Integer parseId(String jsonStr) {
        Integer id = null;

        if(checkResponse(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                id = obj.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();

                errNo = 1001;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            }
        }

        return id;
    }
}
