// Stand-in for the Umeng feedback SDK's entry point (com.umeng.fb.FeedbackAgent), written from the
// app's calls (ui/AboutUsActivity, ui/UserFeedbackActivity) and used by ContactActivity. The user info
// (contact map) and the time the user last saved a contact (ContactActivity's OK, standing for the SDK
// sending the user info) are kept in the app's preferences ("umeng_fb"), as is the default conversation
// (see model.Conversation). The app's own setUserInfo leaves that time alone.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
	private final Context context;
	private final SharedPreferences prefs;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context);
	}

	/** The stored user info, or null when none was set. */
	public UserInfo getUserInfo() {
		String stored = prefs.getString("user_info", null);
		if (stored == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		try {
			JSONObject json = new JSONObject(stored);
			Map<String, String> contact = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				contact.put(key, json.getString(key));
			}
			info.setContact(contact);
		} catch (JSONException e) {
			return null;
		}
		return info;
	}

	public void setUserInfo(UserInfo info) {
		JSONObject json = new JSONObject();
		if (info.getContact() != null) {
			try {
				for (Map.Entry<String, String> entry : info.getContact().entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		prefs.edit().putString("user_info", json.toString()).apply();
	}

	/** Stamps the time the user info was sent, as the SDK does when the user saves a contact. */
	void markUserInfoSent() {
		prefs.edit().putLong("user_info_last_update_at", System.currentTimeMillis()).apply();
	}

	/** When the user last saved a contact (ms), 0 when never. */
	public long getUserInfoLastUpdateAt() {
		return prefs.getLong("user_info_last_update_at", 0L);
	}
}
