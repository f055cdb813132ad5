// Stand-in for the Umeng feedback SDK's user info (com.umeng.fb.model.UserInfo), written from the
// app's calls (ui/AboutUsActivity): the user's contact entries (e.g. "phone"), kept by FeedbackAgent.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
