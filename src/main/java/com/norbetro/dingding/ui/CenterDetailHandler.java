/*
 * Refreshes center detail views from posted messages. A message with what 0 shows the center's
 * alias. A message with what 1 updates the user count and redraws the member list after
 * MemberListListener has filled authUsers.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;

class CenterDetailHandler extends Handler {
    final CenterDetailActivity activity;

    CenterDetailHandler(CenterDetailActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case 0:
                this.activity.centerNameText.setText(this.activity.center.getAlias());
                break;
            case 1:
                this.activity.userCountText.setText(this.activity
                        .getString(R.string.user_count, new Object[]{this.activity.authUsers.size()}));
                this.activity.userAdapter.notifyDataSetChanged();
        }

    }
}
