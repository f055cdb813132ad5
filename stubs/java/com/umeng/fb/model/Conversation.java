// Stand-in for the Umeng feedback SDK's conversation (com.umeng.fb.model.Conversation), written from
// the app's calls (ui/UserFeedbackActivity, ui/FeedbackSendListener, ui/ReplyListAdapter,
// ui/FeedbackSyncListener). The replies are kept in the app's preferences ("umeng_fb"). There is no
// feedback server: sync() marks the user's unsent replies as sent and reports the replies the
// conversation holds, on the main thread after the call returns.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation {
	/** Told the outcome of sync(). */
	public interface SyncListener {
		/** The developer's replies the conversation holds. */
		void onReceiveDevReply(List<DevReply> replies);

		/** The user's replies sent by this sync. */
		void onSendUserReply(List<Reply> replies);
	}

	private static final String KEY = "conversation";

	private final SharedPreferences prefs;
	private final List<Reply> replies = new ArrayList<Reply>();

	public Conversation(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
		load();
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public synchronized void addUserReply(String content) {
		replies.add(new Reply(content, new Date()));
		save();
	}

	public synchronized void sync(final SyncListener listener) {
		final List<DevReply> devReplies = new ArrayList<DevReply>();
		final List<Reply> sentReplies = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (reply instanceof DevReply) {
				devReplies.add((DevReply) reply);
			} else if (!reply.sent) {
				reply.sent = true;
				sentReplies.add(reply);
			}
		}
		save();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveDevReply(devReplies);
				listener.onSendUserReply(sentReplies);
			}
		});
	}

	// only the user's replies are stored: developer replies would come from the server
	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : replies) {
				if (reply instanceof DevReply) {
					continue;
				}
				JSONObject item = new JSONObject();
				item.put("content", reply.getContent());
				item.put("datetime", reply.getDatetime().getTime());
				item.put("sent", reply.sent);
				array.put(item);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString(KEY, array.toString()).apply();
	}

	private void load() {
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Reply reply = new Reply(item.getString("content"), new Date(item.getLong("datetime")));
				reply.sent = item.optBoolean("sent");
				replies.add(reply);
			}
		} catch (JSONException e) {
			replies.clear();
		}
	}
}
