/*
 * Handles the server's reply to deleting one event. On success, it removes that item from the
 * activity's list, refreshes with mode 4 and records a single-delete statistics event. Codes 4007
 * and 4018 clear the access token and pass the code on with no toast. Other codes show the
 * delete-failed toast.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimedValue;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.ResponseCallback;

class EventHistorySingleDeleteCallback implements ResponseCallback {
    private final TimedValue item;
    final EventHistoryActivity activity;

    EventHistorySingleDeleteCallback(EventHistoryActivity eventHistoryActivity, TimedValue timedValue) {
        this.activity = eventHistoryActivity;
        this.item = timedValue;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object obj) {
        String toast = "";

        DebugLog.debug("EventHistoryActivity", new StringBuilder().append("Delete event return, errNo:").append(errNo).append(", errMsg:").append(errMsg).toString());
        if (errNo == 0) {
            // List.remove matches by equals and removes only the first match; an item no longer in
            // the list leaves the list unchanged.
            this.activity.events.remove(this.item);
            this.activity.refreshUiOnThread(4);
            StatService.onEvent(this.activity.getApplicationContext(), "delete_history", "single");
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
