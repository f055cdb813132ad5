// Stand-in for the Umeng feedback SDK's reply (com.umeng.fb.model.Reply), written from the app's calls
// (ui/ReplyListAdapter, ui/FeedbackSyncListener): one message of a feedback conversation, written by
// the user (Reply) or by the developer (DevReply).
package com.umeng.fb.model;

import java.util.Date;

public class Reply {
	private final String content;
	private final Date datetime;
	// a user reply is sent to the developer by the next Conversation.sync
	boolean sent;

	Reply(String content, Date datetime) {
		this.content = content;
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}
}
