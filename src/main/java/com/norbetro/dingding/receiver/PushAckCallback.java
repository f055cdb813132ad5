/*
 * Reports the status code of a push acknowledgement request to the debug log under the
 * BdMessageReceiver tag.
 */
package com.norbetro.dingding.receiver;

import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

class PushAckCallback implements ResponseCallback {
    final BdMessageReceiver owner;
    
    PushAckCallback(BdMessageReceiver booksNewActivity) {
        this.owner = booksNewActivity;
    }
    
    /**
     * Only statusCode is logged; reasonPhrase is ignored and the response is cast to String
     * without further use.
     */
    @Override
    public void onResult(int statusCode, String reasonPhrase,
        Object responseString) {
        DebugLog.debug("BdMessageReceiver",
            "ack push info errno = " + statusCode);
        String responseString2 = (String)responseString;
    }
}
