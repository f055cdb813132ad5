package com.norbetro.dingding;

import java.util.List;

/**
 * Callback that receives the result of an asynchronous request.
 */
public interface ResultCallback {
    /**
     * Callback for the result from the method
     * 
     * @param errCode Error code indicate success/fail
     * @param object The resulting list.
     */
    void onResult(int errCode, List object);
}
