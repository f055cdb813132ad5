/*
 * Response callback for one page of history records. It moves the result onto the UI thread, then
 * merges it into the activity's dataList and paging state. The loadMode given at construction
 * picks the merge: 1 replaces the list and 2 appends a page. Whatever the outcome, it clears
 * requesting under requestLock, sends message 10 after the first completed load, and dismisses
 * loading.
 */
package com.norbetro.dingding.ui;

import android.os.Message;
import android.util.Log;

import com.norbetro.dingding.R;
import com.norbetro.dingding.util.ResponseCallback;

import java.util.ArrayList;

class LockPwdHistoryLoadCallback implements ResponseCallback {

    final LockPwdHistoryActivity activity;

    private final int loadMode;

    LockPwdHistoryLoadCallback(LockPwdHistoryActivity activity, int loadMode) {
        this.activity = activity;
        this.loadMode = loadMode;
    }

    @Override
    public void onResult(final int errCode, final String errMsg, final Object data) {
        // dataList is the adapter's list: it may change on the UI thread only
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResult(errCode, errMsg, data);
            }
        });
    }

    private void showResult(int errCode, String errMsg, Object data) {
        ArrayList eventList = (ArrayList) data;
        if (errCode == 0) {
            if (eventList != null && eventList.size() > 0) {
                if (loadMode == 1) {
                    activity.dataList.clear();
                }
                Log.d("LockPwdHistoryActivity", "eventList size = " + eventList.size());
                // A page under 20 records sets loading to true and a full page sets it to false.
                // Both add the page size to offsetIndex, so 12 records move it from 40 to 52.
                if (eventList.size() < 20) {
                    activity.loading = true;
                    activity.offsetIndex += eventList.size();
                    Log.d("LockPwdHistoryActivity", "mCurrentOffset <=" + activity.offsetIndex);
                } else {
                    activity.loading = false;
                    activity.offsetIndex += eventList.size();
                    Log.d("LockPwdHistoryActivity", "mCurrentOffset =" + activity.offsetIndex);
                }
                activity.dataList.addAll(eventList);
                activity.notifyListDataSetChanged(loadMode);
            } else if (loadMode == 2) {
                activity.loading = true;
                activity.notifyListDataSetChanged(2);
            } else {
                activity.dismissLoading();
                Message msg = new Message();
                msg.what = 3;
                activity.handler20.sendMessage(msg);
            }
        } else {
            activity.notifyListDataSetChanged(loadMode);
            // Codes 4007 and 4018 are also passed to the activity as status codes before the
            // failure toast.
            if (errCode == 4007
                    || errCode == 4018) {
                activity.sendStatusCode(errCode);
            }
            if (loadMode != 2) {
                activity.dismissLoading();
            }
            activity.showMessage(R.string.toast_history_update_fail);
        }
        synchronized (activity.requestLock) {
            activity.requesting = false;
        }
        if (!activity.initialized) {
            activity.initialized = true;
            activity.handler20.sendEmptyMessage(10);
        }
        activity.dismissLoading();
    }
}
