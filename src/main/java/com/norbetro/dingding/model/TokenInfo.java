/*
 * Pairs a request id with an access token. Both are set once in the constructor, and only the
 * token has a getter.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

public class TokenInfo implements Serializable {
    private String requestId = null;
    private String accessToken = null;

    public TokenInfo(String reqID, String token) {
        this.requestId = reqID;
        this.accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The request id is read only here.
     */
    @Override
    public String toString() {
        return "VerifyCodeInfo [mReqID=" + requestId + ", mAccessToken="
                + accessToken + "]";
    }
}
