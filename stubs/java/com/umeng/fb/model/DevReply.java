// Stand-in for the Umeng feedback SDK's developer reply (com.umeng.fb.model.DevReply), written from the
// app's calls (ui/ReplyListAdapter builds one through this hidden constructor by reflection with
// content, app key, user id, feedback id and user name).
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {
	// app key, user id, feedback id and user name address a server-side thread; there is none here
	private DevReply(String content, String appkey, String userId, String feedbackId, String userName) {
		super(content, new Date());
		this.sent = true;
	}
}
