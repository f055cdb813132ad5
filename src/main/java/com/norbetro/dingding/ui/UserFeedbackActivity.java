/*
 * Feedback conversation screen built on the feedback library's FeedbackAgent. onCreate binds the
 * default conversation to a reply list and syncs it so new replies show. It then wires the contact
 * entry, back and send controls to helper listeners. Any exception during setup is printed and the
 * screen finishes.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.norbetro.dingding.R;

/**
 * 用户反馈
 */
public class UserFeedbackActivity extends BaseActivity {

	/** 回复客户端列表框 */
	private ListView replyList;

	/** 友盟反馈引擎 */
	private FeedbackAgent feedbackAgent;

	/** 客户端反馈会话 */
	Conversation conversation;

	/** 对话框列表搭配器 */
	ReplyListAdapter replyAdapter;

	EditText contentEdit;

	private TitleBar titleBar;

	/**
	 * 同步反馈会话
	 */
	void syncConversation() {
		FeedbackSyncListener listener = new FeedbackSyncListener(this);
		// FeedbackSyncListener receives the sync result; conversation must already be set, so this
		// runs only after onCreate assigns it.
		conversation.sync(listener);
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_conversation);
		try {
			feedbackAgent = new FeedbackAgent(this);
			conversation = feedbackAgent.getDefaultConversation();
			replyList = (ListView) findViewById(R.id.umeng_fb_reply_list);
			replyAdapter = new ReplyListAdapter(this, this);
			replyList.setAdapter(replyAdapter);
			/* 为了显示新收到的客户端反馈,同步会话 */
			syncConversation();
			/* 联系方式 */
			View contactEntry = findViewById(R.id.umeng_fb_conversation_contact_entry);
			contactEntry.setOnClickListener(new FeedbackContactListener(this));
			// Once the agent reports a user-info update time above 0 the contact entry is hidden;
			// a value of 0 leaves it shown.
			if (feedbackAgent.getUserInfoLastUpdateAt() > 0l) {
				contactEntry.setVisibility(View.GONE);
			}
		
			titleBar = new TitleBar(this,
					TitleBarType.TITLE_VIEW_SETTING);
			titleBar.setTitle(R.string.pref_title_help);

			titleBar.setLeftClickListener(new FeedbackBackListener(this));

			contentEdit = (EditText) findViewById(R.id.umeng_fb_reply_content);
			findViewById(R.id.umeng_fb_send).setOnClickListener(
					new FeedbackSendListener(this));
		} catch (Exception e) {
			e.printStackTrace();

			finish();
		}
	}


}
