package com.norbetro.dingding.receiver;

import android.content.BroadcastReceiver;

import com.norbetro.dingding.util.ResponseCallback;
import com.norbetro.logging.DebugLog;

/**
 * Logs the status of a push info upload for BdMessageReceiver (and the older PushMessageReceiver); the response body is cast to String
 * but not otherwise used.
 */
class PushUploadCallback implements ResponseCallback {
    final BroadcastReceiver owner;
    
    PushUploadCallback(BroadcastReceiver booksNewActivity) {
        this.owner = booksNewActivity;
    }
    
    @Override
    public void onResult(int statusCode, String reasonPhrase,
        Object responseString) {
        DebugLog.debug("BdMessageReceiver",
            "upload push info errno = " + statusCode);
        // Throws ClassCastException if the response object is not a String.
        String responseString2 = (String)responseString;
    }
}
