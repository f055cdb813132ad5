/*
 * Callback for the member query on the center detail screen. A successful, non-empty result
 * replaces authUsers and posts message 1, so CenterDetailHandler refreshes the count and the list.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.dingding.ResultCallback;

import java.util.List;

class MemberListListener implements ResultCallback {
    final CenterDetailActivity activity;

    MemberListListener(CenterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, List members) {
        // A failure, a null list or an empty list leaves the previously shown members untouched.
        if (result == 0 && members != null && members.size() > 0) {
            this.activity.authUsers.clear();
            this.activity.authUsers.addAll(members);
            Message message = new Message();
            message.what = 1;
            this.activity.handler.sendMessage(message);
        }

    }
}
