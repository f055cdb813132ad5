/*
 * Send-button handler for feedback: takes the typed text, adds it as a user reply on the shared
 * conversation, starts a sync and hides the keyboard.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FeedbackSendListener implements View.OnClickListener {
    final UserFeedbackActivity activity;

    FeedbackSendListener(final UserFeedbackActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Trimming makes input of only spaces count as empty, so nothing is sent and the field is
        // left as is.
        final String replyContent = activity.contentEdit.getEditableText().toString()
                .trim();
        if (!TextUtils.isEmpty(replyContent)) {
            activity.contentEdit.getEditableText().clear();
            activity.conversation.addUserReply(replyContent);
            activity.syncConversation();
            // hide soft keyboard
            final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the keyboard is hidden only when the service
            // exists.
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(activity.contentEdit
                        .getWindowToken(), 0);
            }
        }
    }
}
