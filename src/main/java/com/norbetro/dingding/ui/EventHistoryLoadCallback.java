/*
 * Merges one page of loaded event history into the activity's list and updates the screen. A
 * loadMode of 2 appends to what is already shown, while other modes manage the loading indicator.
 * The pending flag records whether the last page came back short. Every path ends by clearing
 * requesting under the activity's lock.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimedValue;
import com.norbetro.dingding.util.ResponseCallback;

import java.util.ArrayList;

class EventHistoryLoadCallback implements ResponseCallback {
    final EventHistoryActivity activity;
    private final int loadMode;

    EventHistoryLoadCallback(EventHistoryActivity eventHistoryActivity, int loadMode) {
        this.activity = eventHistoryActivity;
        this.loadMode = loadMode;
    }

    @Override
    public void onResult(int errNo, String errMsg, Object obj) {
        ArrayList records = (ArrayList) obj;
        if (errNo == 0) {
            if (records != null && records.size() > 0) {
                // A page of 20 or more records clears pending and a shorter page sets it; for
                // example, 7 records sets it.
                if (records.size() < 20) {
                    this.activity.pending = true;
                }
                else {
                    this.activity.pending = false;
                }
                // Drops the placeholder that the previous append left last, so the list ends with
                // one placeholder after this append; this needs more than one entry.
                if (this.loadMode == 2 && this.activity.events.size() > 1) {
                    this.activity.events.remove(this.activity.events.size() - 1);
                }
                this.activity.events.addAll(records);
                // Placeholder entry kept at the end of the list
                TimedValue timedValue = new TimedValue();
                timedValue.setCount(101);
                this.activity.events.add(timedValue);
                this.activity.refreshUiOnThread(this.loadMode);
            }
            else if (this.loadMode == 2) {
                this.activity.pending = true;
            } else {
                this.activity.dismissLoading();

                Message message = new Message();
                message.what = 3;
                this.activity.messageHandler.sendMessage(message);
            }
        }
        else {
            if (errNo == 4007 || errNo == 4018) {
                this.activity.sendStatusCode(errNo);
            }
            if (this.loadMode != 2) {
                this.activity.dismissLoading();
            }
            this.activity.showMessage(R.string.toast_history_update_fail);
        }
        synchronized (this.activity.lock) {
            this.activity.requesting = false;
        }
    }
}
