/*
 * Main-thread handler for the password history screen. Message 1 shows the loaded records or the
 * empty view, 10 hides the load progress bar, and 3 ends a refresh in the empty state. Any other
 * what value is ignored.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norbetro.dingding.model.PwdHistoryRecord;

class LockPwdHistoryRefreshHandler extends Handler {

    final LockPwdHistoryActivity activity;

    LockPwdHistoryRefreshHandler(LockPwdHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.insertDateDividers();
                activity.finishRefresh();
                // A list that holds only one record, with event id 101, counts as empty, the same
                // as no records.
                if (activity.dataList != null
                        && !(activity.dataList.size() == 1
                        && ((PwdHistoryRecord) activity.dataList.get(0))
                        .getEventId() == 101)) {
                    // 有记录
                    activity.noHistoryView.setVisibility(View.GONE);
                    activity.listView.setFooterViewHint(0);
                    // An arg1 of 2 keeps the loading dialog up; any other value closes it.
                    if (msg.arg1 != 2) {
                        activity.dismissLoading();
                    }
                    // While more records are loading, footer hint 3 replaces the 0 set just above.
                    if (activity.loading) {
                        activity.listView.setFooterViewHint(3);
                    }
                } else {
                    activity.dataList.clear();
                    activity.noHistoryView.setVisibility(View.VISIBLE);
                    activity.listView.setFooterViewHint(4);
                }
                // Notified on both branches, so the list shows either the new records or the
                // cleared list.
                activity.adapter.notifyDataSetChanged();
                break;
            case 10:
                activity.loadProgressBar.setVisibility(View.GONE);
                break;
            case 3:
                activity.finishRefresh();
                activity.listView.setFooterViewHint(4);
                activity.noHistoryView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
