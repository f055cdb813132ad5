/*
 * Handles the server's reply to deleting a time range of events. On success, the range goes to the
 * UI thread for removal from the local list. Codes 4007 and 4018 clear the stored access token and
 * pass the code on to the activity with no toast. Any other code shows the delete-failed toast.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;

class EventHistoryDeleteCallback implements ResponseCallback {
    private final long startTime;
    private final long endTime;
    final EventHistoryActivity activity;


    EventHistoryDeleteCallback(EventHistoryActivity eventHistoryActivity, long startTime, long endTime) {
        this.activity = eventHistoryActivity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object obj) {
        String toast = "";

        DebugLog.debug("EventHistoryActivity", new StringBuilder().append("Delete event return, errNo:").append(errNo).append(", errMsg:").append(errMsg).toString());
        if (errNo == 0) {
            this.activity.runOnUiThread(new EventHistoryDeleteRunnable(this, this.startTime, this.endTime));
        }
        else if (errNo == 4007 || errNo == 4018) {
            AccountUtils.clearAccessToken(this.activity);
            this.activity.sendStatusCode(errNo);
            return;
        }
        else if (TextUtils.isEmpty(toast)) {
            toast = this.activity.getString(R.string.toast_delete_event_fail);
        }

        this.activity.showMessage(toast);
    }
}
