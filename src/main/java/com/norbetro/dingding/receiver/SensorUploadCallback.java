/*
 * Logs the status code of a sensor push info upload to the debug log under the BdMessageReceiver
 * tag.
 */
package com.norbetro.dingding.receiver;

import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

class SensorUploadCallback implements ResponseCallback {
    final BdMessageReceiver owner;
    
    SensorUploadCallback(BdMessageReceiver booksNewActivity) {
        this.owner = booksNewActivity;
    }
    
    @Override
    public void onResult(int statusCode, String reasonPhrase,
        Object responseString) {
        DebugLog.debug("BdMessageReceiver",
            "upload sensor push info errno = " + statusCode);
        String responseString2 = (String)responseString;
    }
}
