/*
 * Sync callback for the feedback conversation: once user replies are sent it refreshes the reply
 * list, and incoming developer replies are ignored here.
 */
package com.norbetro.dingding.ui;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedbackSyncListener implements Conversation.SyncListener {
    final UserFeedbackActivity activity;

    FeedbackSyncListener(final UserFeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceiveDevReply(final List<DevReply> list) {
    }

    @Override
    public void onSendUserReply(final List<Reply> list) {
        // Redraws the list from the conversation's current reply list.
        activity.replyAdapter.notifyDataSetChanged();
    }
}
