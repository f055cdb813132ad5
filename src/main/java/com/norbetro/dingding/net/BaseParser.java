/*
 * Shared base for the response parsers. Each subclass's parse first calls checkResponse, which
 * reads the common ErrNo and ErrMsg envelope and an optional username into fields that callers
 * read afterwards through the getters. The fields hold the outcome of the latest call on the
 * instance.
 */
package com.norbetro.dingding.net;

import android.text.TextUtils;

import com.norbetro.dingding.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
    protected int errNo;
    protected String errMsg;
    protected String username;

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public abstract Object parse(String jsonStr);

    public String getErrMsg() {
        return errMsg;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns true only when the body is non-empty JSON whose ErrNo is 0. Empty input gives code
     * 1000, and unparsable JSON or a missing ErrNo or ErrMsg gives 1001, with the message looked
     * up from ErrorMessages. When username is absent, the value from an earlier call is kept.
     */
    protected boolean checkResponse(String jsonStr) {
        boolean isSuccess = false;
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                errNo = 1000;
                errMsg = ErrorMessages.getErrorMessage(errNo);
            } else {
                JSONObject jo = new JSONObject(jsonStr);

                errNo = jo.getInt("ErrNo");
                errMsg = jo.getString("ErrMsg");
                
                if (jo.has("username")) {
                    username = jo.getString("username");
                }

                if (errNo == 0) {
                    isSuccess = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            
            setErrNo(1001);
            setErrMsg(ErrorMessages.getErrorMessage(getErrNo()));
        }

        return isSuccess;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
