/*
 * Handles replies with no payload by running checkResponse for its effect on the inherited error
 * state, and always returns null.
 */
package com.norbetro.dingding.net;

public class EmptyParser extends  BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseNone(jsonStr);
    }

    public String parseNone(String jsonStr) {
        checkResponse(jsonStr);

        return null;
    }

}
